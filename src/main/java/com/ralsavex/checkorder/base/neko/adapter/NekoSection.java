package com.ralsavex.checkorder.base.neko.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Adapter for one page section. By default items span one column, there are no recycled view limits (null)
 * and no offsets.
 */
public abstract class NekoSection<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private int pageType = 0;

    public void onItemAttached(int position) {

    }

    public int getSpanSize(int position) {
        return 1;
    }

    public List<int[]> getRecycledPoolSizes() {
        return null;
    }

    public void applyItemOffsets(Rect outRect, int position) {

    }


    @Override
    public abstract int getItemCount();
}
