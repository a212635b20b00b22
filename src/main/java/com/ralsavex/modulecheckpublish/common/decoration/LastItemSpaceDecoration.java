/*
 * Adds bottomSpace beneath the item at the last adapter position. Every other item keeps the
 * offsets the base class sets.
 */
package com.ralsavex.modulecheckpublish.common.decoration;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 在RecyclerView的末尾增加指定空间
 *
 */
public class LastItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int bottomSpace;

    public LastItemSpaceDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A detached view reports NO_POSITION (-1), which equals itemCount - 1 only when the
        // adapter is empty.
        if (adapter != null && pos == adapter.getItemCount() - 1) {
            outRect.bottom = this.bottomSpace;
        }
    }
}
