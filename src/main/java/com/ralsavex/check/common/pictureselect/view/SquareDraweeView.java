/*
 * Drawee image view kept square: measurement reuses the width spec for the height, so height
 * always follows width.
 */
package com.ralsavex.check.common.pictureselect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;

public class SquareDraweeView extends ZZSimpleDraweeView {
	public SquareDraweeView(Context context) {
		super(context);
	}

	public SquareDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A cell measured 120px wide is therefore also measured 120px tall, whatever height the
		// parent offers.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
