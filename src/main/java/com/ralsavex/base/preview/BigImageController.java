/*
 * A video playback overlay that shows a square preview image, centre start and replay buttons, a
 * seek bar with current and total time, and loading and error panels. The player reports each
 * state change through onStateChanged, which switches these views and starts or stops a Timer.
 * While running, the Timer posts updateProgress to the UI thread every 300 ms. A seek made while
 * the player is idle is stored as a percentage in progress, turned into lastPosition at
 * STATE_PREPARED, and applied with seekTo at STATE_PLAYING. setVideoPlayer must run before any
 * click, drag or state change, because those paths dereference videoPlayer.
 */
package com.ralsavex.base.preview;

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

import com.ralsavex.base.R;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.uilib.video.VideoPlayer;
import com.ralsavex.uilib.video.ZZControllerProtocol;
import com.ralsavex.uilib.video.ZZVideoPlayer;
import com.ralsavex.util.device.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BigImageController extends ZZControllerProtocol implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ZZSimpleDraweeView previewImage;
    private ImageView centerStartButton;
    private LinearLayout seekLayout;
    private ImageView startOrPauseButton;
    private ImageView smallScreenButton;
    private TextView currentTimeText;
    private SeekBar seekBar;
    private TextView totalTimeText;
    private LinearLayout loadingLayout;
    private TextView loadingText;
    private LinearLayout errorLayout;
    private ImageView centerReplayButton;

    private Timer progressTimer; // 进度条定时器
    private TimerTask progressTimerTask;
    /**
     * Fallback total-time value, used whenever the player reports a duration of zero or less; it
     * stays 0 until setInitUi parses a value.
     */
    private long initialDuration;

    private VideoPlayer videoPlayer;

    /**
     * Position to seek to once playback reaches STATE_PLAYING; 0 means there is nothing to apply,
     * and it is cleared after use.
     */
    private int lastPosition;
    /**
     * Seek-bar percentage saved when the user drags while the player is idle; a value above 0 is
     * consumed at STATE_PREPARED.
     */
    int progress;

    /**
     * Run when the small-screen button is tapped; while it is null those taps do nothing.
     */
    private Runnable smallScreenRunnable;

    public BigImageController(@NonNull Context context) {
        super(context);
    }

    public BigImageController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 手动设置的视频时长
    public void setInitUi(String initialDuration) {
        // A null string keeps the earlier duration and label; totalTimeText must already have been
        // assigned by init.
        if (initialDuration == null) {
            return;
        }
        this.initialDuration = AppUtils.getNumberParser().parseLong(initialDuration, 0L);
        this.totalTimeText.setText(formatTime(this.initialDuration));
    }

    public void setSmallScreenRunnable(Runnable smallScreenRunnable) {
        this.smallScreenRunnable = smallScreenRunnable;
    }

    @Override
    protected void init() {
        // Attaching to this view makes the inflated children searchable by the findViewById calls
        // below.
        LayoutInflater.from(mContext).inflate(R.layout.big_image_controller, this, true);
        previewImage = findViewById(R.id.sd_pre_image);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        // Makes the preview a square, screen width on each side; setPreImageHeight can change the
        // height later.
        param.width = AppUtils.getDeviceInfo().getScreenWidth();
        param.height = AppUtils.getDeviceInfo().getScreenWidth();
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        previewImage.setLayoutParams(param);

        centerStartButton = findViewById(R.id.center_start);
        seekLayout = findViewById(R.id.layout_seek);
        startOrPauseButton = findViewById(R.id.iv_start_or_pause);
        smallScreenButton = findViewById(R.id.img_smallscreen);
        currentTimeText = findViewById(R.id.tv_current_time);
        seekBar = findViewById(R.id.seek);
        totalTimeText = findViewById(R.id.tv_total_time);
        loadingLayout = findViewById(R.id.loading);
        loadingText = findViewById(R.id.load_text);
        errorLayout = findViewById(R.id.error);
        centerReplayButton = findViewById(R.id.center_replay);

        centerStartButton.setOnClickListener(this);
        startOrPauseButton.setOnClickListener(this);
        smallScreenButton.setOnClickListener(this);
        currentTimeText.setOnClickListener(this);
        centerReplayButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Touches within a strip the full screen width and 40dp tall, measured from seekLayout's
        // top-left, are forwarded to seekBar.
        seekLayout.setTouchDelegate(new TouchDelegate(new Rect(0, 0, AppUtils.getDeviceInfo().getScreenWidth(), AppUtils.getDimensionProvider().dp2px(40.0f)), seekBar));
        setOnClickListener(this);
    }

    public void setPreImageHeight(int height) {
        // Returns without effect if called before init has assigned the preview.
        if(previewImage == null || previewImage.getLayoutParams() == null) {
            return;
        }
        previewImage.getLayoutParams().height = height;
        previewImage.requestLayout();
    }

    @Override
    protected void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    protected void onStateChanged(int initialized, int playState) {
        //noinspection WrongConstant
        switch (playState) {
            case ZZVideoPlayer.STATE_PREPARING:
                loadingLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                centerReplayButton.setVisibility(GONE);
                centerStartButton.setVisibility(GONE);
                break;
            case ZZVideoPlayer.STATE_PREPARED:
                // A positive progress means the user dragged while idle: with a duration of 200000
                // and progress 25, lastPosition becomes 50000. Resetting progress to 0 stops later
                // preparations from reapplying it.
                if (progress > 0) {
                    int currentPosition = (int) (videoPlayer.getDuration() * progress / 100f);
                    progress = 0;
                    setLastPosition(currentPosition);
                }
                startProgressTimer();
                break;
            case ZZVideoPlayer.STATE_PLAYING:
                // The deferred seek is applied only once playback is running, then cleared so it
                // happens once.
                if (lastPosition > 0) {
                    videoPlayer.seekTo(lastPosition);
                    lastPosition = 0;
                }
                // Real frames now cover the area, so the still preview is hidden.
                previewImage.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                startOrPauseButton.setImageResource(R.drawable.ic_pause);
                break;
            case ZZVideoPlayer.STATE_PAUSED:
                loadingLayout.setVisibility(GONE);
                startOrPauseButton.setImageResource(R.drawable.ic_start);
                break;
            case ZZVideoPlayer.STATE_BUFFERING_PLAYING:
                loadingLayout.setVisibility(VISIBLE);
                startOrPauseButton.setImageResource(R.drawable.ic_pause);

                break;
            case ZZVideoPlayer.STATE_BUFFERING_PAUSED:
                loadingLayout.setVisibility(VISIBLE);
                startOrPauseButton.setImageResource(R.drawable.ic_start);
                break;
            case ZZVideoPlayer.STATE_ERROR:
                // Stopping the timer freezes the seek bar and the time labels where they are.
                stopProgressTimer();
                errorLayout.setVisibility(VISIBLE);
                break;
            case ZZVideoPlayer.STATE_COMPLETED:
                stopProgressTimer();
                previewImage.setVisibility(VISIBLE);
                centerReplayButton.setVisibility(VISIBLE);
                // The bar is forced to 100 because the last 300 ms poll may have stopped short of
                // the end.
                seekBar.setProgress(100);
                startOrPauseButton.setImageResource(R.drawable.ic_start);
                break;
            default:
                break;
        }
    }

    private void startProgressTimer() {
        // Because stopProgressTimer nulls both fields, the checks below always build a fresh Timer
        // and task. A cancelled Timer cannot be scheduled again, and this also keeps repeated
        // PREPARED events from stacking timers.
        stopProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTimerTask == null) {
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread; posting moves
                    // updateProgress onto the view's thread, which is needed because it changes
                    // views.
                    BigImageController.this.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }
        // The first update runs at once, then every 300 ms until stopProgressTimer cancels it.
        progressTimer.schedule(progressTimerTask, 0, 300);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            // Timer.cancel drops every scheduled run, so no update arrives after an error, a
            // completion or a reset.
            progressTimer.cancel();
            progressTimer = null;
        }
        if(progressTimerTask != null){
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }

    private void updateProgress() {
        long position = videoPlayer.getCurrentPosition();
        long duration = videoPlayer.getDuration();
        int bufferPercentage = videoPlayer.getBufferPercentage();
        // The buffered share is drawn as the secondary bar, on the same 0–100 scale used for the
        // main progress.
        seekBar.setSecondaryProgress(bufferPercentage);
        // Float division gives a whole percentage: position 30000 of duration 120000 gives 25.
        // With a duration of 0, 0/0 is NaN and casts to 0, while a positive position gives
        // Infinity and casts to Integer.MAX_VALUE, which the SeekBar limits to its maximum.
        int progress = (int) (100f * position / duration);
        seekBar.setProgress(progress);
        currentTimeText.setText(formatTime(position));

        // Until the player knows the duration, the manually set value from setInitUi is shown.
        if (duration > 0) {
            totalTimeText.setText(formatTime(duration));
        } else {
            totalTimeText.setText(formatTime(initialDuration));
        }
    }

    @Override
    protected void resetUi() {
        // Restores the look from before playback: timer stopped, bar empty, preview and centre
        // start button shown.
        stopProgressTimer();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        centerStartButton.setVisibility(VISIBLE);
        previewImage.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        centerReplayButton.setVisibility(GONE);
        currentTimeText.setText(formatTime(0));
        totalTimeText.setText(formatTime(initialDuration));
    }

    @Override
    public void onClick(View v) {
        if (v == centerStartButton) {
            PreviewLogger.logEvent("pageVideoPre", "centerStartClick");
            // The centre button only starts from idle; taps in any other state are logged but do
            // nothing.
            if (videoPlayer.isIdle()) {
                videoPlayer.start();

            }
            // 播放中点击控制栏
        } else if (v == startOrPauseButton || v == currentTimeText) {
            PreviewLogger.logEvent("pageVideoPre", "startOrPauseClick");
            // Toggle logic: a playing or buffering-while-playing player pauses, a paused or
            // buffering-while-paused one resumes with restart, and any other state calls start.
            if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
                videoPlayer.pause();
            } else if (videoPlayer.isPaused() || videoPlayer.isBufferingPaused()) {
                videoPlayer.restart();
            } else {
                videoPlayer.start();
            }
        } else if (v == centerReplayButton) {
            PreviewLogger.logEvent("pageVideoPre", "centerStartClick");
            // Replay works only after completion and restarts the video from the player.
            if (videoPlayer.isCompleted()) {
                videoPlayer.restart();
            }
        } else if (v == smallScreenButton) {
            if (smallScreenRunnable != null) {
                smallScreenRunnable.run();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PreviewLogger.logEvent("pageVideoPre", "progressBarDrag");

        // A drag on a paused player resumes it before seeking, so dragging always leads to
        // playback.
        if (videoPlayer.isBufferingPaused() || videoPlayer.isPaused()) {
            videoPlayer.restart();
        }
        // Converts the bar percentage to a position: with a duration of 90000 and progress 40,
        // this gives 36000.
        int position = (int) (videoPlayer.getDuration() * seekBar.getProgress() / 100f);
        videoPlayer.seekTo(position);

        // For an idle player the percentage is kept and playback started; STATE_PREPARED converts
        // it using the duration known by then.
        if (videoPlayer.isIdle()) {
            progress = seekBar.getProgress();
            videoPlayer.start();
        }
    }

    /**
     * Callers can queue a resume position this way; it is applied at the next STATE_PLAYING.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }


    public void loadImage(String thumb, String url) {
        // The 800 variant of url is requested, and thumb is passed along so the loader can use
        // either source.
        String preUrl = ImageUrlUtils.getImageUrl(url, 800);
        ImageUrlUtils.loadLocalOrRemoteImage(previewImage, thumb, preUrl);
    }
}
