/*
 * Creates a MediaPlayer and a TextureView on the first start, but opens the source only once a
 * SurfaceTexture exists. Playback therefore begins either in start, when the surface is already
 * there, or in onSurfaceTextureAvailable, when it arrives later. Every transition that the
 * controller should see goes through changeState, and MediaPlayer callbacks drive the moves into
 * prepared, playing, buffering, completed and error. The controller sits above the texture view in
 * the black container. release frees everything and returns to idle, so start can run again.
 */
package com.ralsavex.uilib.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Plays one video (url or local path) on a TextureView with the system MediaPlayer, under a
 * ZZControllerProtocol overlay that it keeps told of its state.
 */
public class ZZVideoPlayer extends FrameLayout implements VideoPlayer, TextureView.SurfaceTextureListener {

    /**
     * These numbers match the states listed for ZZControllerProtocol. getDuration and
     * getCurrentPosition depend on their order: PREPARED and the states after it are at least 2,
     * and ERROR is negative.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    private final FrameLayout container;
    private TextureView textureView;
    /**
     * Kept across detach and reattach of the TextureView. While it is set,
     * onSurfaceTextureDestroyed returns false, and onSurfaceTextureAvailable puts it back into the
     * view.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private ZZControllerProtocol controller;
    private String url;
    private Map<String, String> headers;
    /**
     * Current play state. restart and release sometimes assign it directly without telling the
     * controller; changeState always tells it.
     */
    private int state = STATE_IDLE;
    /**
     * The last value from the buffering callback; only release resets it to 0.
     */
    private int bufferPercentage;

    public ZZVideoPlayer(Context context) {
        this(context, null);
    }

    public ZZVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZZVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new FrameLayout(context);
        // Opaque black shows behind a letterboxed video and before the first frame.
        container.setBackgroundColor(0xFF000000);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Height of the video area, centred in the player.
     */
    public void setContainerHeight(int height) {
        // The container keeps its full width and is centred vertically at the given height.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.CENTER);
        container.setLayoutParams(lp);
    }

    public void setController(ZZControllerProtocol controller) {
        // The previous overlay is removed first, so the container holds at most one controller.
        if (this.controller != null) {
            container.removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            // The new controller starts from its first look and knows the player before it is
            // attached.
            controller.resetUi();
            controller.setVideoPlayer(this);
            container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Only stores the source; nothing loads until the next start from idle.
     */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    @Override
    public void start() {
        // start works only from idle with a url set. While playing or paused it does nothing, and
        // restart is the way to resume.
        if (state != STATE_IDLE || url == null) {
            return;
        }
        // The MediaPlayer is created once and reused; after release it is null and is created
        // again here.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        }
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
        }
        // Index 0 places the video under the controller overlay. The parent check prevents adding
        // the view twice.
        if (textureView.getParent() == null) {
            container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        // Without a surface yet, opening waits for onSurfaceTextureAvailable.
        if (surfaceTexture != null) {
            openMediaPlayer();
        }
    }

    private void openMediaPlayer() {
        try {
            // Listeners are set again on every open, including the retry that restart makes after
            // an error.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts as soon as preparation ends, so the controller sees PREPARED
                    // and then PLAYING back to back.
                    changeState(STATE_PREPARED);
                    mp.start();
                    changeState(STATE_PLAYING);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    changeState(STATE_COMPLETED);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    changeState(STATE_ERROR);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercentage = percent;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        // Buffering keeps the paused or playing side. Paused or already
                        // buffering-paused becomes BUFFERING_PAUSED, and anything else becomes
                        // BUFFERING_PLAYING. When buffering ends, it maps back to PAUSED or
                        // PLAYING.
                        changeState(state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED
                                ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        changeState(state == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
                    }
                    return true;
                }
            });
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(url), headers);
            // The Surface wraps the stored SurfaceTexture and is kept, so a retry reuses it.
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            // prepareAsync returns at once, and onPrepared later moves the state on to playing.
            mediaPlayer.prepareAsync();
            changeState(STATE_PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            changeState(STATE_ERROR);
        }
    }

    private void changeState(int newState) {
        state = newState;
        if (controller != null) {
            // The first argument is always 1 here.
            controller.onStateChanged(1, newState);
        }
    }

    @Override
    public void restart() {
        if (mediaPlayer == null) {
            return;
        }
        // After completion, MediaPlayer.start plays from the beginning again. A buffering-paused
        // player resumes into BUFFERING_PLAYING, and the later buffering-end event moves it on to
        // PLAYING.
        if (state == STATE_PAUSED || state == STATE_COMPLETED) {
            mediaPlayer.start();
            changeState(STATE_PLAYING);
        } else if (state == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            changeState(STATE_BUFFERING_PLAYING);
        } else if (state == STATE_ERROR) {
            // After an error, reset returns the MediaPlayer to its idle state and the source is
            // opened again from scratch, reusing the stored surface. state is set to idle without
            // telling the controller; openMediaPlayer reports PREPARING next.
            mediaPlayer.reset();
            state = STATE_IDLE;
            openMediaPlayer();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        // Only the two playing states can pause; every other state ignores the call.
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            changeState(STATE_PAUSED);
        } else if (state == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            changeState(STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void seekTo(long position) {
        // Seeking is skipped while idle, while preparing and after an error. The position is
        // narrowed to int milliseconds for MediaPlayer.
        if (mediaPlayer != null && state != STATE_IDLE && state != STATE_PREPARING && state != STATE_ERROR) {
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public long getDuration() {
        // Before PREPARED, that is while idle, preparing or in error, returns 0 without asking the
        // player.
        return mediaPlayer != null && state >= STATE_PREPARED ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && state >= STATE_PREPARED ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    @Override
    public boolean isBufferingPlaying() {
        return state == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return state == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    /**
     * Stops and frees the player; the controller goes back to its first look.
     */
    @Override
    public void release() {
        // The player is released before its surface and texture, and nulled, so that the next
        // start builds a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null && textureView.getParent() != null) {
            container.removeView(textureView);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Any destroy callback raised by the removeView above saw surfaceTexture still set and
        // returned false, so the texture is released here instead.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // A fresh TextureView is built by the next start.
        textureView = null;
        state = STATE_IDLE;
        bufferPercentage = 0;
        if (controller != null) {
            controller.resetUi();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The first texture is stored, and the source opens now if start has already run, which
        // shows as idle with a player. A later texture after reattach is swapped for the stored
        // one so the video keeps its surface. After release the player is null, so nothing opens.
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            if (state == STATE_IDLE && mediaPlayer != null) {
                openMediaPlayer();
            }
        } else if (textureView != null) {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    /**
     * Returns true only once no texture is held, letting the TextureView release it itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Kept for when the view is attached again.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
