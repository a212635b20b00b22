/*
 * Scroll listener that calls onLoadMore each time the list settles to idle while its last laid-out
 * child is the adapter's final item.
 */
package com.ralsavex.check.base.view.irecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 滑动加载更多的监听类
 */

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener{
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            //最后一个子View是 adapter 的最后一项时加载更多
            if (recyclerView.getLayoutManager() != null) {
                // Takes the last child the layout manager currently holds; with 20 items, a last
                // child at adapter position 19 triggers onLoadMore. It fires again on every idle
                // while the end stays in view.
                View lastChild = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                if (lastChild != null && recyclerView.getAdapter() != null &&
                        recyclerView.getChildAdapterPosition(lastChild) == recyclerView.getAdapter().getItemCount() - 1) {
                    onLoadMore();
                }
            }
        }
        super.onScrollStateChanged(recyclerView, newState);
    }

    public abstract void onLoadMore();
}
