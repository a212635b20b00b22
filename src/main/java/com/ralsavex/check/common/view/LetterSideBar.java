/*
 * Vertical index bar that draws its letters evenly down its height, highlights the touched one and
 * reports changes to a listener. Touch y is mapped to a slot by dividing by the laid-out height
 * and clamped to the array, so dragging past either end selects the first or last letter. Letters,
 * size and colors are plain fields read on the next draw; the setters don't invalidate. The
 * default letters are A to Z plus #.
 */
package com.ralsavex.check.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavex.util.device.AppUtils;

public class LetterSideBar extends View {
    // 触摸事件
    private OnTouchingLetterChangedListener listener;
    // 索引字母
    private String[] strings;
    /**
     * -1 means no letter is highlighted; a touch sets it and lifting the finger resets it.
     */
    private int selectedIndex = -1;
    private Paint mPaint;//画笔

    private float textSize = 15;//文字大小
    private int mTextColor = Color.parseColor("#666666");//文字颜色
    private int highlightColor = Color.parseColor("#fb5329");//选中文字颜色

    /**
     * Set in onLayout, falling back to 380dp when the view has no height yet.
     */
    private int mHeight;// 控件高度

    public LetterSideBar(Context context) {
        super(context);
        init();
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        strings = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
                "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
                "X", "Y", "Z", "#"};
    }

    /**
     * Must hold at least one letter, since drawing and touch mapping divide by its length; the
     * change shows on the next redraw.
     */
    public void setLetters(String[] strings) {
        this.strings = strings;
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color){
        this.mTextColor = color;
    }

    /**
     * 设置选中文字颜色
     */
    public void setTextColorHighlight(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division, so leftover pixels gather at the bottom; e.g. height 540 with 27
        // letters gives 20 per slot.
        int eachHeight = height / strings.length;
        for (int i = 0; i < strings.length; i++) {
            mPaint.setColor(mTextColor);
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(textSize);
            if (i == selectedIndex) {
                mPaint.setColor(highlightColor);
                mPaint.setFakeBoldText(true);
            }
            // Centers each letter horizontally from its measured width.
            float x = width / 2.0F - mPaint.measureText(strings[i]) / 2.0F;
            // The baseline sits at the bottom of slot i, so slot 0 draws at y = eachHeight.
            canvas.drawText(strings[i], x, eachHeight * i + eachHeight, mPaint);
            // Reset clears the color and bold flag, so only the selected letter is drawn bold; the
            // settings above are applied again on each pass.
            mPaint.reset();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mHeight = getHeight();
        if (mHeight <= 0) {
            mHeight = AppUtils.getDimensionProvider().dp2px(380);
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // E.g. height 540, 27 letters, touch at y 100: 100 / 540 * 27 = 5.0, so index 5, letter F.
        int index = (int) Math.floor(event.getY() / mHeight * strings.length);
        if (index < 0) {
            index = 0;
        } else if (index >= strings.length) {
            index = strings.length-1;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown();
                }
                // Down reports onTouchDown first, then a letter; since up resets the index to -1,
                // a new gesture always reports its first letter.
                if (selectedIndex != index) {
                    if (listener != null) {
                        listener.onLetterSelected(strings[index]);
                    }
                    selectedIndex = index;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedIndex != index) {
                    if (listener != null) {
                        listener.onLetterSelected(strings[index]);
                    }
                    selectedIndex = index;
                    invalidate();
                }
                break;
            // 如果手指离开屏幕，则selectedIndex=-1
            case MotionEvent.ACTION_UP:
                selectedIndex = -1;
                invalidate();
            // Up falls through, so both up and cancel call onTouchUp; cancel keeps the highlight.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchUp();
                }
                break;

        }
        // Consumes every event so the bar receives the moves and the up of a gesture it started.
        return true;
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchDown();
        public void onTouchUp();
        public void onLetterSelected(String letter);
    }

}
