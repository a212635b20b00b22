/*
 * RecyclerView that accepts only a GridLayoutManager and supplies each child's row and column to
 * the layout animation, so a GridLayoutAnimationController can stagger items across the grid
 * instead of by list index.
 */
package com.ralsavex.check.common.pictureselect.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import com.ralsavex.check.support.ui.common.ZZRecyclerView;

public class GridAnimationRecyclerView extends ZZRecyclerView {
	public GridAnimationRecyclerView(Context context) {
		super(context);
	}

	public GridAnimationRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridAnimationRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setLayoutManager(RecyclerView.LayoutManager layout) {
		// A null argument also fails this instanceof test, so clearing the layout manager throws
		// as well.
		if (!(layout instanceof GridLayoutManager)) {
			throw new ClassCastException("You should only use a GridLayoutManager with GridAnimationRecyclerView.");
		}

		super.setLayoutManager(layout);
	}

	@Override
	protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
		// Without an adapter, or with another manager, the default list-style parameters are
		// attached.
		if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
			GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
			// The parameters object is created once per child and then reused on later layouts.
			if (null == animationParams) {
				animationParams = new GridLayoutAnimationController.AnimationParameters();
				params.layoutAnimationParameters = animationParams;
			}
			int spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
			animationParams.count = count;
			animationParams.index = index;
			animationParams.columnsCount = spanCount;
			// Integer division drops a partial last row: 7 children with 3 spans give 2 rows.
			animationParams.rowsCount = count / spanCount;
			// Positions are counted back from the last child so it lands in the bottom-right cell.
			// With 6 children and 3 spans, index 0 gets inverted 5, column 0, row 0, and index 5
			// gets inverted 0, column 2, row 1.
			final int invertedIndex = count - 1 - index;
			animationParams.column = spanCount - 1 - invertedIndex % spanCount;
			animationParams.row = animationParams.rowsCount - 1 - invertedIndex / spanCount;
		} else {
			super.attachLayoutAnimationParameters(child, params, index, count);
		}
	}
}
