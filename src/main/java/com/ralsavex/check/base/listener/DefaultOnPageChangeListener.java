/*
 * No-op ViewPager.OnPageChangeListener whose three callbacks are all empty, so a subclass
 * overrides only the page events it needs.
 */
package com.ralsavex.check.base.listener;

import android.support.v4.view.ViewPager;

/**
 * 默认的ViewPager页改变监听器
 */
public class DefaultOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
