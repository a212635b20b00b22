/*
 * Vertical letter index bar that draws a list of letters in equal slots down its height and
 * reports which letter the finger is over. onDraw splits the current height into slots and
 * highlights selectedIndex. onTouchEvent maps the touch y to a slot, updates selectedIndex and
 * notifies the listener when touching starts, on each change of letter, and when it ends. Touch
 * mapping uses mHeight, cached in onLayout, while drawing reads getHeight() on every pass.
 */
package com.ralsavex.modulecheckpublish.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavex.util.device.AppUtils;

/**
 * 侧边字母栏控件
 *
 */
public class LetterSideBar extends View {
    /**
     * 触摸字母变化的监听者
     */
    private OnTouchingLetterChangedListener listener;

    /**
     * 字母列表
     */
    private String[] letters;

    /**
     * 当前被选择的字母索引
     */
    private int selectedIndex = -1;
    /**
     * 画笔
     */
    private Paint mPaint;
    /**
     * 字体大小
     */
    private float textSize = 15;

    /**
     * 字体默认颜色
     */
    private int mTextColor = Color.parseColor("#666666");
    /**
     * 被选中时候的颜色
     */
    private int highlightColor = Color.parseColor("#fb5329");

    /**
     * Height used only to map touches to letters, refreshed on each layout.
     */
    private int mHeight;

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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LetterSideBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so the paint and the default A to Z plus # list exist before
     * the first draw.
     */
    private void init() {
        mPaint = new Paint();
        letters = new String[]{"A", "B", "C", "D", "E", "F", "G",
                "H", "I", "J", "K", "L", "M", "N",
                "O", "P", "Q", "R", "S", "T",
                "U", "V", "W", "X", "Y", "Z", "#"};
    }

    /**
     * Stored as given, with no redraw. It must be non-null and non-empty, since both onDraw and
     * onTouchEvent divide by or index into its length.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    /**
     * Passed straight to Paint.setTextSize, so the value is in pixels.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setTextColorHighlight(int color) {
        highlightColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度

        // Integer slot height. For example, 540px with 27 letters gives 20px each; any remainder
        // is left unused at the bottom.
        int singleHeight = height / letters.length;// 获取每一个字母的高度

        for (int i = 0; i < letters.length; i++) {
            // All paint settings are reapplied on every pass because reset() at the end of the
            // loop clears them.
            mPaint.setColor(mTextColor);
            // 设置字体为默认的字体

            mPaint.setTypeface(Typeface.DEFAULT);
            // 设置是否抗锯齿
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(textSize);
            // 如果这个索引是选中的索引 就让他突出显示
            if (i == selectedIndex) {
                mPaint.setColor(highlightColor);
                mPaint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2.0F - mPaint.measureText(letters[i]) / 2;
            // Text is drawn on its baseline, so each letter sits at the bottom of its slot. With
            // 20px slots, letter 0 is at y=20 and letter 2 at y=60.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, mPaint);
            // Clears the highlight color and fake bold so they do not carry over to the next
            // letter.
            mPaint.reset();// 重置画笔
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mHeight = getHeight();
        // Before the view has a size, a 380dp height keeps the touch mapping from dividing by
        // zero.
        if (mHeight <= 0) {
            mHeight = AppUtils.getDimensionProvider().dp2px(380);
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        final float y = event.getY();
        // 算出点击的字母索引位置
        final int currentIndex = (int) Math.floor((y / mHeight) * letters.length);
        int index;
        if (currentIndex < 0) {
            index = 0;
        } else if (currentIndex >= letters.length) {
            index = letters.length - 1;
        } else {
            index = currentIndex;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchingStarted();
                }
                // The letter is reported only if it differs from the current selection. Since UP
                // resets the selection to -1, a fresh press after a lift always reports.
                if (selectedIndex != index) {
                    if (listener != null) {
                        listener.onLetterChanged(letters[index]);
                    }
                    selectedIndex = index;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving within the same slot is ignored, so the listener sees each letter once
                // per entry into its slot.
                if (selectedIndex != index) {
                    if (listener != null) {
                        listener.onLetterChanged(letters[index]);
                    }
                    selectedIndex = index;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Dropping the selection removes the highlight.
                selectedIndex = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouchingEnded();
                }
                break;
            // Cancel ends the touch for the listener but keeps selectedIndex and its highlight.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchingEnded();
                }
                break;
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    /**
     * 设置事件
     *
     * @param listener 活动监听事件
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        // Only one listener is held. A new one replaces the old, and null stops all callbacks,
        // since each call is null-checked.
        this.listener = listener;
    }

    /**
     * @description 对外的接口
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * 滑动开始
         */
        void onTouchingStarted();

        /**
         * 滑动结束
         */
        void onTouchingEnded();

        /**
         * 字母发生变化
         */
        void onLetterChanged(String s);
    }
}
