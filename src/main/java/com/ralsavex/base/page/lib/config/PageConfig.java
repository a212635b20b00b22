/*
 * Holds fixed swipe tuning values that the swipe handler and background view read through one
 * shared instance; with a private constructor and no setters, every value stays at its default.
 */
package com.ralsavex.base.page.lib.config;

/**
 * Page间横向滑动切换的概念参数配置
 *
 */
public class PageConfig {

    /**
     * 左边缘有效滑动响应区域范围
     */
    private int swipeThreshold = 50;
    /**
     * 当Page滑动到什么位置时从动画中切换状态
     */
    private float slideRatio = 0.33333334f;
    /**
     * Page切换的动画时间
     */
    private long animDuration = 300;
    /**
     * 背景页面的最大平移比例
     */
    private float bgRatio = 0.2f;

    private PageConfig() {
    }

    public int getSwipeThreshold() {
        return swipeThreshold;
    }

    public float getSlideRatio() {
        return slideRatio;
    }

    public long getAnimDuration() {
        return animDuration;
    }

    public float getBgRatio() {
        return bgRatio;
    }

    /**
     * The instance is created when this nested holder is first used, which happens on the first
     * getInstance call.
     */
    public static class Holder {
        private static PageConfig instance = new PageConfig();
    }

    public static PageConfig getInstance() {
        return Holder.instance;
    }
}
