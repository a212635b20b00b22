/*
 * Checks, from a touch point in screen coordinates, whether a visible view at that point can
 * scroll horizontally. It starts at the given view and walks down its hierarchy. The point test
 * uses global visible rectangles.
 */
package com.ralsavex.check.base.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 类说明：页面滑动view的工具类
 */
public class ViewScrollUtils {

    /**
     * A single rectangle is reused for every point test; each test clears it before filling it.
     */
    private static final Rect tempRect = new Rect();

    /**
     * 判断 view hierarchy 中，包含指定位置的子 view 是否可以水平滚动
     *
     * @param view      从哪个 view 开始判断
     * @param direction 滚动方向，负数则向左滚动，正数则向右滚动
     * @param x         x 坐标
     * @param y         y 坐标
     * @return 是否可以水平滚动
     */
    public static boolean canScrollHorizontallyAt(View view, int direction, float x, float y) {
        if (!isViewVisibleAt(view, x, y)) {
            return false;
        }

        if (view.canScrollHorizontally(direction)) {
            return true;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            final int childCount = viewGroup.getChildCount();
            // Children are visited from last to first, so the views drawn on top are checked
            // before the ones beneath them.
            for (int i = childCount - 1; i >= 0; i--) {
                if (canScrollHorizontallyAt(viewGroup.getChildAt(i), direction, x, y)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isViewVisibleAt(View view, float x, float y) {
        return view != null
                && view.getVisibility() == View.VISIBLE
                && isPointInGlobalRect(view, x, y);
    }

    public static boolean isPointInGlobalRect(View view, float x, float y) {
        tempRect.setEmpty();
        if (view.getGlobalVisibleRect(tempRect)) {
            // The float coordinates are truncated to ints before the containment test.
            return tempRect.contains((int) x, (int) y);
        }
        return false;
    }

}
