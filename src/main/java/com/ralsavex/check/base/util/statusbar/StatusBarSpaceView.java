package com.ralsavex.check.base.util.statusbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 充满全屏 Activity 时，状态栏的占位高度
 */
public class StatusBarSpaceView extends View {


    public StatusBarSpaceView(Context context) {
        super(context);
    }

    public StatusBarSpaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarSpaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认获取状态栏的高度
        int statusHeight = StatusBarUtil.getStatusBarHeight();
        // Height is forced to exactly the status bar height regardless of the parent's measure mode; width
        // is measured normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statusHeight, MeasureSpec.EXACTLY));
    }
}
