/*
 * Couples a full-screen square preview image with playback controls for a VideoPlayer, and keeps
 * both in step with the player's state. init inflates the layout and wires the listeners.
 * setVideoPlayer must be called before any click, seek or state callback, because those use the
 * player directly. onPlayStateChanged drives visibility, icons and a 300 ms Timer that refreshes
 * the seek bar and time labels on the UI thread. A seek made while the player is idle is held in
 * progress, turned into lastPosition once playback starts, and applied by seekTo in the playing
 * state.
 */
package com.ralsavex.check.support.ui.preview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsavex.check.support.AppResources;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.ui.video.VideoPlayer;
import com.ralsavex.check.support.ui.video.ZZControllerProtocol;
import com.ralsavex.check.support.util.ImageUtils;
import com.ralsavex.util.common.ZZUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BigImageController extends ZZControllerProtocol implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{

    /**
     * Duration parsed from setInitUi; updateProgress and resetUi show it when the player does not
     * report a positive duration.
     */
    private long totalDuration;
    private ZZSimpleDraweeView previewImage;
    private ImageView centerStartButton;
    private LinearLayout seekLayout;
    private ImageView playPauseButton;
    private TextView currentTimeText;
    private SeekBar seekBar;
    private TextView totalTimeText;
    private LinearLayout loadingLayout;
    private TextView loadText;
    private LinearLayout errorLayout;
    private ImageView centerReplayButton;
    private VideoPlayer videoPlayer;
    /**
     * Read and cleared in the playing state, so each stored position is applied by at most one
     * seekTo.
     */
    private int lastPosition;// 上次播放的位置
    /**
     * Package-private and separate from the local of the same name in updateProgress; 0 means no
     * pending seek.
     */
    int progress;// 划动时保存的进度百分比
    private Timer progressTimer;
    private TimerTask progressTask;

    public BigImageController(@NonNull Context context) {
        super(context);
    }

    public BigImageController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageController(@NonNull Context context, @Nullable AttributeSet attrs,
                              @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs init to have run first, because it writes to totalTimeText; a null string leaves both
     * the duration and the label unchanged.
     */
    public void setInitUi(String totalDuration){
        if (totalDuration != null) {
            // The string is parsed through ZZUtils with 0L passed as the second argument.
            this.totalDuration = ZZUtils.parse().parseLong(totalDuration, 0L);
            totalTimeText.setText(formatTime(this.totalDuration));
        }
    }

    @Override
    protected void init() {
        LayoutInflater.from(mContext).inflate(AppResources.layout.support_big_image_controller, this, true);
        previewImage = (ZZSimpleDraweeView)findViewById(AppResources.id.sd_pre_image);

        // Makes the preview a square with the screen width as its side; -1 is RelativeLayout.TRUE,
        // which centres it in the parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        params.width = ZZUtils.display().getScreenWidth();
        params.height = ZZUtils.display().getScreenWidth();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        previewImage.setLayoutParams(params);
        centerStartButton = (ImageView)findViewById(AppResources.id.center_start);
        seekLayout = (LinearLayout)findViewById(AppResources.id.layout_seek);
        playPauseButton = (ImageView)findViewById(AppResources.id.iv_start_or_pause);
        currentTimeText = (TextView)findViewById(AppResources.id.tv_current_time);
        seekBar = (SeekBar)findViewById(AppResources.id.seek);
        totalTimeText = (TextView)findViewById(AppResources.id.tv_total_time);
        loadingLayout = (LinearLayout)findViewById(AppResources.id.loading);
        loadText = (TextView)findViewById(AppResources.id.load_text);
        errorLayout = (LinearLayout)findViewById(AppResources.id.error);
        centerReplayButton = (ImageView)findViewById(AppResources.id.center_replay);

        centerStartButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        // The current-time label shares the play/pause button's handling in onClick, so tapping it
        // also toggles playback.
        currentTimeText.setOnClickListener(this);
        centerReplayButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Touches inside a screen-wide strip 40dp high are passed to seekBar.
        seekLayout.setTouchDelegate(new TouchDelegate(new Rect(0, 0, ZZUtils.display().getScreenWidth(), ZZUtils.dimension().dp2px(40.0F)), seekBar));

        this.setOnClickListener(this);
    }

    @Override
    protected void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * 根据此时播放器的状态更新其他view的状态
     *
     * @param playerState 播放器状态
     * @param playState   播放状态
     */
    @Override
    protected void onPlayStateChanged(int playerState, int playState) {
        // Cases 2 and 3 must come in that order for a pending seek: case 2 turns the saved
        // percentage into lastPosition, and case 3 then seeks to it.
        switch (playState) {
            case 1:// 加载中
                loadingLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                centerReplayButton.setVisibility(GONE);
                centerStartButton.setVisibility(GONE);
                break;
            case 2:// 开始
                if(progress>0) {//如果划到指定播放处
                    // Example: with a duration of 60000 and progress 25, this gives 60000*25/100f
                    // = 15000, which is saved for the seek in case 3.
                    int position = (int) (videoPlayer.getDuration() * progress / 100f);
                    progress = 0;
                    setLastPosition(position);
                }
                startProgressUpdates();
                break;
            case -1:// 出错
                // Stops the timer so the bar stays at its last value while the error layout is
                // visible.
                stopProgressUpdates();
                errorLayout.setVisibility(VISIBLE);
                break;
            case 4:// 暂停
                loadingLayout.setVisibility(GONE);
                playPauseButton.setImageResource(AppResources.drawable.support_ic_start);
                break;
            case 3:// 播放中
                if(lastPosition>0){//跳转到上次记录的位置
                    videoPlayer.seekTo(lastPosition);
                    lastPosition=0;
                }
                previewImage.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                playPauseButton.setImageResource(AppResources.drawable.support_ic_pause);
                break;

            case 6:// 缓冲中（暂停）
                loadingLayout.setVisibility(VISIBLE);
                playPauseButton.setImageResource(AppResources.drawable.support_ic_start);
                break;
            case 5:// 缓冲中（播放）
                loadingLayout.setVisibility(VISIBLE);
                playPauseButton.setImageResource(AppResources.drawable.support_ic_pause);
                break;
            case 7:// 播放完成
                stopProgressUpdates();
                previewImage.setVisibility(VISIBLE);
                centerReplayButton.setVisibility(VISIBLE);
                // Sets the bar to full at completion because the timer has just been stopped and
                // may not have drawn the final tick.
                seekBar.setProgress(100);
                playPauseButton.setImageResource(AppResources.drawable.support_ic_start);
                break;
            default:
                break;
        }
    }

    /**
     * stopProgressUpdates sets both fields to null, so both null checks always pass and each call
     * creates a new Timer and task. A cancelled java.util.Timer cannot schedule again, and a
     * cancelled TimerTask cannot be scheduled again.
     */
    private void startProgressUpdates() {
        stopProgressUpdates();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's background thread, so post hands the view
                    // updates to the UI thread.
                    BigImageController.this.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }

        // Zero delay, then a repeat every 300 ms until stopProgressUpdates cancels it.
        progressTimer.schedule(progressTask, 0, 300);
    }

    private void stopProgressUpdates() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Progress is a percentage of the duration. Example: position 15000 and duration 60000 give
     * (int)(100f*15000/60000) = 25. The buffer percentage from the player goes straight into the
     * secondary progress.
     */
    private void updateProgress() {
        long position = videoPlayer.getCurrentPosition();
        long duration = videoPlayer.getDuration();
        int bufferPercentage = videoPlayer.getBufferPercentage();
        seekBar.setSecondaryProgress(bufferPercentage);
        int progress = (int) (100f * position / duration);
        seekBar.setProgress(progress);
        currentTimeText.setText(formatTime(position));
        if (duration>0) {
            totalTimeText.setText(formatTime(duration));
        }else{
            totalTimeText.setText(formatTime(totalDuration));
        }
    }

    /**
     * 视频重置
     */
    @Override
    protected void resetUi() {
        // Stops the timer first so a pending tick cannot overwrite the zeroed bar and labels.
        stopProgressUpdates();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        centerStartButton.setVisibility(VISIBLE);

        previewImage.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        centerReplayButton.setVisibility(GONE);
        currentTimeText.setText(formatTime(0L));
        totalTimeText.setText(formatTime(totalDuration));
    }

    @Override
    public void onClick(View v) {
        if (v == centerStartButton) {
            // The centre start button works only from idle; in any other state the tap does
            // nothing.
            if (videoPlayer.isIdle()) {
                videoPlayer.start();
            }
        } else if (v == playPauseButton || v == currentTimeText) {
            // Pauses in both playing and buffering-while-playing states. Paused states resume with
            // restart, and any other state calls start.
            if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
                videoPlayer.pause();
            } else if (videoPlayer.isPaused()||videoPlayer.isBufferingPaused()) {
                videoPlayer.restart();
            }else {
                videoPlayer.start();
            }
        } else if (v == centerReplayButton) {
            if (videoPlayer.isCompleted())
                videoPlayer.restart();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Called when a drag ends, so seeking happens once per gesture and not on every progress
     * change.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Resumes a paused player before seeking, so a drag also starts playback again.
        if(videoPlayer.isBufferingPaused()||videoPlayer.isPaused()) {
            videoPlayer.restart();
        }
        // Same percentage-to-position rule as onPlayStateChanged: progress 40 on a 50000 duration
        // seeks to 20000.
        int position = (int) (videoPlayer.getDuration()*seekBar.getProgress()/100f);
        videoPlayer.seekTo(position);

        // An idle player cannot hold the seek yet, so the percentage is kept and applied by the
        // start case after start() runs.
        if(videoPlayer.isIdle()) {
            this.progress = seekBar.getProgress();//空闲状态下因划动而开始播放时，保存划动的位置，开始播放后跳转到此位置
            videoPlayer.start();
        }
    }

    /**
     * 设置开始播放时要跳转到的位置
     * @param lastPosition 上次的进度
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void loadImage(String url, String uri){
        // Only the second string is resized to 800 before both strings go to ImageUtils.setImage.
        uri = ImageUtils.getSizedUrl(uri, 800);
        ImageUtils.setImage(previewImage, url, uri);
    }
}
