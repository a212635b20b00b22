/*
 * Custom view that draws an upload progress panel: a translucent black background, a centered
 * title, a white full-length track, a colored fill that grows with currentProgress over
 * maxProgress, and a thin line below. It has no setters; ProgressDialog in the same package writes
 * the package-private fields directly and then invalidates the view. All vertical positions are
 * fixed dp offsets from the view's top, so the layout assumes a fixed panel height.
 */
package com.ralsavex.check.common.pictureselect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavex.check.R;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.util.tools.DensityUtil;

public class ZZUploadprogress extends View {
	Paint paint = new Paint();
	/**
	 * Loaded once when the class is first used, from the application context, so later resource
	 * changes do not update it.
	 */
	private static final String title = AppUtil.getContext().getString(R.string.ee);
	float maxProgress;
	float currentProgress;
	int uploadedCount;
	int totalCount;
	/**
	 * SRC mode makes the bars replace the pixels under them instead of blending with the
	 * translucent background.
	 */
	PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);

	public ZZUploadprogress(Context context) {
		super(context);
	}

	public ZZUploadprogress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZZUploadprogress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getRight();
		paint.setColor(Color.BLACK);
		paint.setAlpha(getRectAlpha());
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, width, getBottom(), paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(getTitleTextSize());
		canvas.drawText(title, getTextCenterX(title), getTitlePaddingTop(), paint);
		// 最完整的进度条
		paint.setAlpha(getProgressAlpha());
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setXfermode(clearXfermode);
		canvas.drawRect(getProgressLeftPaddingOffset(), getProgressTop(), getProgressRightPaddingOffset(), getProgressBottom(), paint);
		paint.setColor(AppUtil.getContext().getResources().getColor(2131099987));
		paint.setXfermode(clearXfermode);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(getProgressLeftPaddingOffset(), getProgressTop(), getCurr(), getProgressBottom(), paint);

		// The mode is reset so the separator line blends normally, and so the next onDraw does not
		// begin with SRC still set on the shared paint.
		paint.setXfermode(null);
		paint.setColor(AppUtil.getContext().getResources().getColor(R.color.dt));
		canvas.drawLine(0, getGrayLineTop(), getRight(), getGrayLineTop(), paint);
	}

	/**
	 * Returns 0 when maxProgress is 0, avoiding a division by zero. Otherwise the ratio scales the
	 * track width between the two side offsets. For example, width 300px, an offset of 72px and a
	 * left of 0, at half progress: 0.5 × 156 + 72 + 0.5 rounds to 150.
	 */
	private int getCurr() {
		if (maxProgress == 0) {
			return 0;
		}
		return (int) (currentProgress / (float)maxProgress * (getWidth() - getProgressLeftPaddingOffset() * 2) + getLeft() + getProgressLeftPaddingOffset() + 0.5f);
	}

	private int getProgressLeftPaddingOffset() {
		return DensityUtil.getInstance().dp2px(24);
	}

	private float getTitleTextSize() {
		return DensityUtil.getInstance().dp2px(14);
	}

	private float getTitlePaddingTop() {
		return getTop() + DensityUtil.getInstance().dp2px(38);
	}

	private float getTextCenterX(String title) {
		return (getWidth() - paint.measureText(title)) / 2;
	}

	private float getProgressTop() {
		return getTop() + DensityUtil.getInstance().dp2px(56);
	}

	private float getProgressBottom() {
		return getProgressTop() + DensityUtil.getInstance().dp2px(2);
	}

	private float getGrayLineTop() {
		return getTop() + DensityUtil.getInstance().dp2px(82);
	}

	/**
	 * The track ends one side offset before the right edge: width minus offset plus left, rounded
	 * the same way as getCurr.
	 */
	private int getProgressRightPaddingOffset() {
		return  (int) (getWidth() - getProgressLeftPaddingOffset() * 2  + getLeft() + getProgressLeftPaddingOffset()+ 0.5f);
	}

	private int getProgressAlpha() {
		return 178;
	}

	private int getRectAlpha() {
		return 170;
	}
}
