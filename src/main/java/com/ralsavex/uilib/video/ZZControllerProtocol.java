/*
 * Base for controller overlays. The constructor stores the context and calls init, which runs
 * before the subclass's field initialisers and constructor body, so init must not rely on subclass
 * fields. The player then hands itself over through setVideoPlayer and pushes every change through
 * onStateChanged; formatTime turns positions into labels.
 */
package com.ralsavex.uilib.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Locale;

/**
 * Overlay that controls a ZZVideoPlayer: the player hands itself over with setVideoPlayer and
 * reports every state change; play states are -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 buffering while playing, 6 buffering while paused, 7 completed.
 */
public abstract class ZZControllerProtocol extends FrameLayout {

    protected Context mContext;

    public ZZControllerProtocol(@NonNull Context context) {
        this(context, null);
    }

    public ZZControllerProtocol(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZZControllerProtocol(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /** Builds the overlay's views. */
    protected abstract void init();

    protected abstract void setVideoPlayer(VideoPlayer videoPlayer);

    /**
     * @param initialized 1 once the player has a source
     * @param playState   one of the play states above
     */
    protected abstract void onStateChanged(int initialized, int playState);

    /** Back to the look before playing. */
    protected abstract void resetUi();

    /**
     * "mm:ss" (or "h:mm:ss") of a time in ms; 0 and less give "00:00".
     */
    protected String formatTime(long millis) {
        if (millis <= 0) {
            return "00:00";
        }
        // Truncates to whole seconds. 3,725,400 ms is 3725 s, which gives 1 hour, 2 minutes, 5
        // seconds and "1:02:05"; 65,000 ms gives "01:05".
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        // Locale.US keeps ASCII digits whatever the device locale.
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
