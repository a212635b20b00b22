/*
 * Holds fixed tuning values for the slide-back gesture. There are no setters, so these defaults
 * are the only values, shared through one instance created when InstanceHolder is first used.
 */
package com.ralsavex.check.support.page.slideback.config;

public class SlideBackConfig {
    /**
     * Distance in pixels from the left edge within which a down event starts a gesture.
     */
    private int edgeThreshold = 50;
    /**
     * Fraction of the content width past which a release finishes the slide instead of snapping
     * back.
     */
    private float fullScrollRatio = 1f / 3f;
    private long animDuration = 300; // 毫秒
    /**
     * Fraction of the width by which the revealed content starts shifted left.
     */
    private float inPercent = 0.2F;

    private SlideBackConfig() {}

    public int getEdgeThreshold() {
        return edgeThreshold;
    }

    public float getFullScrollRatio() {
        return fullScrollRatio;
    }

    public long getAnimDuration() {
        return animDuration;
    }

    public float getInPercent() {
        return inPercent;
    }

    public static SlideBackConfig getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        private static SlideBackConfig instance = new SlideBackConfig();

    }
}
