/*
 * Draws the framing overlay above the camera preview: a 320 by 214 dp rounded frame centred in the
 * view, the mask colour over everything outside it, a guide image for the chosen side inside it,
 * and a tip line below. setCardInfo chooses the side and the tip. onDraw recomputes all geometry
 * from the current size on every draw, reusing one Paint, the two paths and the rects. Both guide
 * bitmaps are decoded when the view is constructed and recycled when it leaves the window.
 */
package com.ralsavex.check.bussiness.realpersonauth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavex.check.R;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.util.device.AppUtils;

public class IDCardCoverView extends View {
	/**
	 * Decoded once per instance; onDraw skips a bitmap that is null or recycled, so the guide
	 * image is simply omitted in those cases.
	 */
	Bitmap frontBitmap = BitmapFactory.decodeResource(AppUtil.getContext().getResources(), R.drawable.u6);
	Bitmap backBitmap = BitmapFactory.decodeResource(AppUtil.getContext().getResources(), R.drawable.u5);
	Path coverPath = new Path();
	Path maskPath = new Path();
	RectF coverBounds = new RectF();

	Rect srcRect = new Rect();
	public IDCardCoverView(Context context) {
		super(context);
	}

	/**
	 * Eight values, an x and a y radius for each of the four corners, all 14 dp.
	 */
	float[] cornerRadii = new float[]{
			AppUtils.getDimensionProvider().dp2px(14), AppUtils.getDimensionProvider().dp2px(14),
			AppUtils.getDimensionProvider().dp2px(14), AppUtils.getDimensionProvider().dp2px(14),
			AppUtils.getDimensionProvider().dp2px(14), AppUtils.getDimensionProvider().dp2px(14),
			AppUtils.getDimensionProvider().dp2px(14), AppUtils.getDimensionProvider().dp2px(14),
	};
	Paint mPaint = new Paint();

	public IDCardCoverView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	Matrix mMatrix = new Matrix();
	boolean front;
	String tip;
	/**
	 * An empty or null tip is replaced in onDraw by a default text for the chosen side.
	 */
	public void setCardInfo(boolean isFront, String tip){
		front = isFront;
		this.tip = tip;
		this.requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer centring, e.g. width 1080 px with 320 dp = 960 px at 3x density gives left (1080
		// - 960) / 2 = 60 and right 1020; a view narrower than the frame gives a negative left.
		int rectLeft = (width - AppUtils.getDimensionProvider().dp2px(320)) / 2;
		int rectTop = (height - AppUtils.getDimensionProvider().dp2px(214)) / 2;
		int rectBottom = rectTop + AppUtils.getDimensionProvider().dp2px(214);
		int rectRight = rectLeft + AppUtils.getDimensionProvider().dp2px(320);

		coverBounds.left = rectLeft;
		coverBounds.top = rectTop;
		coverBounds.bottom = rectBottom;
		coverBounds.right = rectRight;

		// The path is reset on every draw because the mask step below rewrites it in place.
		coverPath.reset();
		coverPath.addRoundRect(coverBounds, cornerRadii, Path.Direction.CW);

		mPaint.setAntiAlias(true);
		mPaint.setColor(AppUtils.getAppProvider().getColor(R.color.lo));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(AppUtils.getDimensionProvider().dp2px(0.5f));
		canvas.drawPath(coverPath, mPaint);

		// Fill everything outside the card frame with the mask color
		mPaint.setColor(AppUtils.getAppProvider().getColor(R.color.ah));
		mPaint.setStyle(Paint.Style.FILL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			maskPath.reset();
			maskPath.addRect(0, 0, width, height, Path.Direction.CW);
			// REVERSE_DIFFERENCE leaves the full-view rectangle minus the rounded frame in
			// coverPath, so the fill paints only the outside.
			coverPath.op(coverPath, maskPath, Path.Op.REVERSE_DIFFERENCE);
			canvas.drawPath(coverPath, mPaint);
		} else {
			// Older API levels: clip the frame out, flood the rest of the canvas with the same
			// mask colour, then restore the clip.
			canvas.save();
			canvas.clipPath(coverPath, Region.Op.DIFFERENCE);
			canvas.drawColor(AppUtils.getAppProvider().getColor(R.color.ah));
			canvas.restore();

		}

		mMatrix.reset();
		// coverBounds is reused as the image destination. The front guide is 120 by 115 dp, 20 dp
		// in from the frame's right and 58 dp above its bottom; the back guide is 67 by 71 dp,
		// inset 16 dp from the top-left. The whole bitmap is scaled into that box.
		if(front){
			if(frontBitmap != null && !frontBitmap.isRecycled()){
				coverBounds.right = rectRight - AppUtils.getDimensionProvider().dp2px(20);
				coverBounds.bottom = rectBottom - AppUtils.getDimensionProvider().dp2px(58);
				coverBounds.left = coverBounds.right - AppUtils.getDimensionProvider().dp2px(120);
				coverBounds.top = coverBounds.bottom - AppUtils.getDimensionProvider().dp2px(115);
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = frontBitmap.getWidth();
				srcRect.bottom = frontBitmap.getHeight();
				canvas.drawBitmap(frontBitmap, srcRect, coverBounds, mPaint);
			}
		}else{
			if(backBitmap != null && !backBitmap.isRecycled()){
				coverBounds.left = rectLeft + AppUtils.getDimensionProvider().dp2px(16);
				coverBounds.top = rectTop + AppUtils.getDimensionProvider().dp2px(16);
				coverBounds.right = coverBounds.left + AppUtils.getDimensionProvider().dp2px(67);
				coverBounds.bottom = coverBounds.top + AppUtils.getDimensionProvider().dp2px(71);
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = backBitmap.getWidth();
				srcRect.bottom = backBitmap.getHeight();
				canvas.drawBitmap(backBitmap, srcRect, coverBounds, mPaint);
			}
		}
		// The default is written back into the field, so it stays until setCardInfo sets a new
		// tip.
		if(TextUtils.isEmpty(tip)){
			if(front){
				tip = "将身份证正面置于此区域，拍摄身份证";
			}else{
				tip = "将身份证反面置于此区域，拍摄身份证";
			}
		}

		mPaint.setColor(AppUtils.getAppProvider().getColor(R.color.lr));
		mPaint.setTextSize(AppUtils.getDimensionProvider().dp2px(15f));
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The text baseline sits 24 dp below the frame; CENTER alignment centres it on x = width /
		// 2.
		canvas.drawText(tip, width / 2, rectBottom + AppUtils.getDimensionProvider().dp2px(24f), mPaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Frees the pixel memory; if the view is attached again, onDraw finds the bitmaps recycled
		// and draws no guide images.
		if(frontBitmap != null && !frontBitmap.isRecycled()){
			frontBitmap.recycle();
		}
		if(backBitmap != null && !backBitmap.isRecycled()){
			backBitmap.recycle();
		}
	}
}
