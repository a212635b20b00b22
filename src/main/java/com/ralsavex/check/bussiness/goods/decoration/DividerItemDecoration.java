/*
 * Paints one flat colour across a RecyclerView's whole area behind its children and spaces the
 * children as rows of four, based on the divider height given. Each cell gets half the height on
 * its left and right, so neighbours sit one full height apart. The first four positions get double
 * height on top, the last group of four gets double height at the bottom, and all others get half
 * at top and bottom.
 */
package com.ralsavex.check.bussiness.goods.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.util.device.AppUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private int mDividerHeight;
	private int halfDividerHeight;

	private Paint paint;

	public DividerItemDecoration(int dividerHeight, int colorId) {
		this.mDividerHeight = dividerHeight;
		// Integer halving: a height of 7 gives 3, so inner gaps come to 6.
		halfDividerHeight = dividerHeight / 2;

		// A negative colorId leaves paint null, so onDraw draws nothing and only the spacing
		// applies.
		if (colorId >= 0) {
			paint = new Paint();
			paint.setColor(ContextCompat.getColor(AppUtils.getAppProvider().getContext(), colorId));
		}
	}

	@Override
	public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		if (paint != null) {
			Rect backRect = new Rect(0, 0, parent.getWidth(), parent.getHeight());
			c.drawRect(backRect, paint);
		}
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View
			view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		if (parent.getAdapter() == null)
			return;
		int adapterItemCount = parent.getAdapter().getItemCount();
		int childPosition = parent.getChildAdapterPosition(view);
		if (childPosition < 4) {
			outRect.top = mDividerHeight + mDividerHeight;
		} else {
			outRect.top = halfDividerHeight;
		}

		// The last group is found by ceiling division: with 9 items, ceil(9/4)=3, so position 8
		// (ceil(9/4)=3) gets a double bottom, while position 7 (ceil(8/4)=2) gets half.
		if ((int) Math.ceil(adapterItemCount / 4.0f) == (int) Math.ceil((childPosition + 1) / 4.0f)) {
			outRect.bottom = mDividerHeight + mDividerHeight;
		} else {
			outRect.bottom = halfDividerHeight;
		}

		outRect.left = halfDividerHeight;
		outRect.right = halfDividerHeight;
	}
}
