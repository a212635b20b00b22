/*
 * A RecyclerView that fills in grid-style layout animation parameters for its children, so a
 * GridLayoutAnimationController can stagger item animations by row and column. setLayoutManager
 * accepts only a GridLayoutManager, which keeps the span count available when parameters are
 * attached.
 */
package com.ralsavex.check.base.pictureselect.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import com.ralsavex.uilib.common.ZZRecyclerView;

public class GridAnimationRecyclerView extends ZZRecyclerView {

    public GridAnimationRecyclerView(Context context) {
        super(context);
    }

    public GridAnimationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridAnimationRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        // Rejecting other managers here keeps the cast to GridLayoutManager in
        // attachLayoutAnimationParameters valid.
        if (!(layout instanceof GridLayoutManager)) {
            throw new ClassCastException("You should only use a GridLayoutManager with GridAnimationRecyclerView.");
        }
        super.setLayoutManager(layout);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        // With no adapter, the default parameters from the superclass are used instead.
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

            // Create layout animation parameters if necessary
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Uses integer division: 7 children in 3 columns give rowsCount 2, so a partial row is
            // not counted.
            animationParams.rowsCount = count / columns;

            // Positions are counted from the last child, so it lands at the bottom-right. With 7
            // children and 3 columns, index 6 gets column 2, row 1, index 4 gets column 0, row 1,
            // and index 0 gets column 2, row -1.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
