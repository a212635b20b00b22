/*
 * Draws the view that sits behind the sliding content. After its own children, it paints the
 * weakly held content view shifted left and clipped to the uncovered strip, then overlays a black
 * shade that fades as the slide progresses. onScroll only stores the offset that dispatchDraw
 * reads, so a new position appears only after onScroll is followed by an invalidate.
 */
package com.ralsavex.check.support.page.slideback.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsavex.check.support.page.slideback.api.ScrollListener;
import com.ralsavex.check.support.page.slideback.config.SlideBackConfig;

import java.lang.ref.WeakReference;

public class SimpleBgView extends FrameLayout implements ScrollListener{

    /**
     * A weak reference, so getContentView returns null before attachContent is called or after the
     * view is collected.
     */
    private WeakReference<View> contentViewRef;
    private Paint mPaint ;

    public SimpleBgView(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(0);
        scrollPercent =0;
        translateX = -1;
    }

    public SimpleBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(0);
        scrollPercent =0;
        translateX = -1;
    }

    public SimpleBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(0);
        scrollPercent =0;
        translateX = -1;
    }

    SimpleBgView attachContent(View contentView){
        contentViewRef = new WeakReference<View>(contentView);
        return this;
    }

    private View getContentView(){
        return contentViewRef==null?null:contentViewRef.get();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);



    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
      if(getContentView()==null){
          return;
      }
        // the content view slides in from a partial offset as the scroll progresses
        translateX = getMeasuredWidth()*getInPercent()*(1-scrollPercent);
        // Limits drawing to the strip from the left edge out to the current slide distance.
        canvas.clipRect(0,0,space,getMeasuredHeight());

        // Save and restore keep the translation from shifting the shade drawn afterwards.
        canvas.save();
        canvas.translate(-translateX,0);
        if(getContentView().getVisibility()!=VISIBLE){
            getContentView().setVisibility(VISIBLE);
        }
        getContentView().draw(canvas);
        canvas.restore();

        drawShadow(canvas);
        drawOverlay(canvas);

    }

    private void drawShadow(Canvas canvas) {
        // Alpha runs from 130 at rest down to 0 at a full slide; at scrollPercent 0.5 it is 130 -
        // 65 = 65.
        mPaint.setAlpha(130*1-(int) (scrollPercent*130));
        canvas.drawRect(0,0,getMeasuredWidth(),getMeasuredHeight(),mPaint);
    }

    private void drawOverlay(Canvas canvas) {

    }

    float translateX;
    private int space;
    private  float scrollPercent;
    private float edgeOffset;

    @Override
    public void onScroll(View view, int currentX, int currentY) {
       // The absolute slide distance, used as the clip width.
       space = Math.abs(currentX);
        // Fraction of the sliding view's width uncovered, e.g. 300 of 1000 gives 0.3.
        scrollPercent = space*1.0F/view.getWidth();
        edgeOffset = space-40;

    }


    private float getInPercent() {
        return SlideBackConfig.getInstance().getInPercent();
    }
}
