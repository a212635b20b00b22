/*
 * Contract a controller calls on the player. It offers one query per play state, so a controller
 * can check the state without knowing the numbers behind it.
 */
package com.ralsavex.uilib.video;

/**
 * What a video controller may ask of the player.
 */
public interface VideoPlayer {

    /** Starts from idle (prepares the source first). */
    void start();

    /** Resumes after pause or completion. */
    void restart();

    void pause();

    /**
     * Positions and durations are in milliseconds in ZZVideoPlayer.
     */
    void seekTo(long position);

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    boolean isIdle();

    boolean isPlaying();

    boolean isPaused();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isCompleted();

    void release();
}
