/*
 * Draws an image span centred vertically on the line's text instead of sitting on the baseline.
 */
package com.ralsavex.check.base.view.imagespan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 在TextView中显示图片
 * 居中
 *
 */
public class CenteredImageSpan extends ImageSpan {

	public CenteredImageSpan(Drawable d) {
		super(d);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
		// 使图片在文字的上下方向居中
		int bHeight = (fmPaint.descent + y + y + fmPaint.ascent) / 2 - drawable.getBounds().bottom / 2;
		canvas.save();
		canvas.translate(x, bHeight);
		drawable.draw(canvas);
		canvas.restore();
	}
}
