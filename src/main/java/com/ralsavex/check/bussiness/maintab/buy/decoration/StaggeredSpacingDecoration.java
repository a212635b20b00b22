/*
 * Sets spacing around the cards of a staggered grid. The left column gets 16dp outside and 4dp
 * inside and the right column mirrors it, so the columns sit 8dp apart. Every card gets 8dp below,
 * and adapter positions 0 and 1 also get 8dp above, which spaces the first row from whatever sits
 * over it.
 */
package com.ralsavex.check.bussiness.maintab.buy.decoration;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.util.device.AppUtils;

/**
 * 瀑布流每个间距
 */
public class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * The outer 16dp plus the inner 4dp on each side add up to the same 16+16+8 that FlowAdapter
     * takes from the screen width for its columns.
     */
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16f);
    private int dp8 = AppUtils.getDimensionProvider().dp2px(8f);
    private int dp4 = AppUtils.getDimensionProvider().dp2px(4f);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Views not laid out by a StaggeredGridLayoutManager get no offsets at all.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams sgllp = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Full-span items get no column spacing.
            if (!sgllp.isFullSpan()) {
                // Span indexes other than 0 and 1 get no side offsets, so the side spacing assumes
                // a two-column grid.
                int spanIndex = sgllp.getSpanIndex();
                // first column.
                if (spanIndex == 0) {
                    outRect.left = dp16;
                    outRect.right = dp4;
                }
                // second column.
                else if (spanIndex == 1) {
                    outRect.left = dp4;
                    outRect.right = dp16;
                }
            }
            // For every item.
            outRect.bottom = dp8;

            // 高于头部的间距
            int position = parent.getChildAdapterPosition(view);
            // A view being removed can report NO_POSITION (-1), and then gets no top offset.
            if (position == 0 || position == 1) {
                outRect.top = dp8;
            }
        }
    }
}
