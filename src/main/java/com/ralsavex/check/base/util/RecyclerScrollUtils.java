/*
 * Tells whether a scrollable view is at its top and starts smooth scrolls on a RecyclerView.
 * isScrolledToTop picks a check by the view's type. AdapterView and RecyclerView compare the first
 * child's position and top edge, while ScrollView and WebView compare scrollY. A null view counts
 * as at the top, and any other type throws.
 */
package com.ralsavex.check.base.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ScrollView;

/**
 * RecyclerView、AdapterView、ScrollView、WebView滑动工具类
 */
public class RecyclerScrollUtils {
    /**
     * 是否滚动到顶部 （RecyclerView滚动到顶部）
     *
     * @param scrollableView 展示数据的View,如: RecyclerView,ListView,ScrollView
     */
    public static boolean isScrolledToTop(View scrollableView) {
        if (scrollableView == null) {
            return true;
        }
        if (scrollableView instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            return isRecyclerViewAtTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            return isWebViewAtTop((WebView) scrollableView);
        } else {
            throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }

    }

    private static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // No child, as with an empty adapter, counts as at the top.
            View firstChild = recyclerView.getChildAt(0);
            if (firstChild == null) {
                return true;
            }
            RecyclerView.LayoutParams lp =
                    (RecyclerView.LayoutParams) firstChild.getLayoutParams();
            // The top margin is subtracted, so a first item with a 16px margin and no decoration
            // reads 16 - 16 = 0 and counts as at the top.
            int topMargin = (lp != null ? lp.topMargin : 0);

            // GridLayoutManager extends LinearLayoutManager, so grids take this branch too.
            if (lm instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) lm).findFirstVisibleItemPosition() <= 0
                        && (lm.getDecoratedTop(firstChild) - topMargin) == 0;
            } else if (lm instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
                // Only the first span's position is checked.
                int[] firstPositions = sglm.findFirstVisibleItemPositions(null);
                return firstPositions[0] == 0 && (lm.getDecoratedTop(firstChild) - topMargin) == 0;
            }
        }

        // A null RecyclerView or any other layout manager gives false.
        return false;
    }

    private static boolean isAdapterViewAtTop(AdapterView adapterView) {
        if (adapterView != null) {
            final int firstVisibleItemIndex = adapterView.getFirstVisiblePosition();
            final View firstGroup = adapterView.getChildAt(0);

            // An empty AdapterView counts as at the top; otherwise the first item must be position
            // 0 with its top at 0.
            if (firstGroup == null || (firstVisibleItemIndex == 0 && firstGroup.getTop() == 0)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        if (scrollView != null) {
            int top = scrollView.getScrollY();
            return top <= 0;
        }
        return false;
    }

    private static boolean isWebViewAtTop(WebView webView) {
        if (webView != null) {
            int top = webView.getScrollY();
            return top <= 0;
        }
        return false;
    }


    /**
     * 平滑滚动到指定位置
     *
     * @param listPosition which position
     */
    public static void smoothScrollToPosition(RecyclerView rec, int listPosition) {
        // Without a layout manager there is nothing to scroll, so the call does nothing.
        if (rec == null || rec.getLayoutManager() == null) {
            return;
        }

        NoSnapSmoothScroller smoothScroller = new NoSnapSmoothScroller(rec.getContext());
        smoothScroller.setTargetPosition(listPosition);
        // listPosition is an adapter position, handed to the layout manager to scroll towards.
        rec.getLayoutManager().startSmoothScroll(smoothScroller);
    }
}
