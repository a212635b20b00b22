/*
 * Draws a vertical wheel of text rows centred on selectedIndex and lets the user drag and fling
 * it. Drag distance builds up in offset, and each onDraw first turns whole rows of offset into
 * index steps and wraps or bounds the index. It then paints the rows and repaints the selection
 * band in the selected colour. On release a Runnable reposts itself every 18 ms: it first decays
 * the velocity, then aligns offset back to 0, and finally reports selectedIndex to the
 * ItemClickListener. Looping mode wraps past either end; otherwise the index is held to the list.
 */
package com.ralsavex.check.support.ui.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavex.check.support.R;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;

public class LoopTextView extends View
{

    /**
     * Last touch point, updated on every move so each delta is measured from the previous event,
     * not from the gesture start.
     */
    float downX;
    float downY;
    /**
     * Last vertical move delta in pixels; during a fling it becomes the per-tick scroll step.
     */
    float velocity;
    /**
     * Velocity at release, whose sign and size steer the decay and align phases.
     */
    private float releaseVelocity;
    boolean isAligning;
    boolean scrollingDown;
    /**
     * Pixel shift of every row, positive downward; updateOffset brings it back into 0..itemHeight
     * before each frame is drawn.
     */
    private int offset = 0;
    private ArrayList<String> items;
    private int selectedIndex;
    private int itemHeight = AppUtils.getDimensionProvider().dp2px(40.0F);
    private int maxCountOneSide = 3;
    private float textSize = AppUtils.getDimensionProvider().dp2px(14.0F);
    private int lineColor = AppUtils.getAppProvider().getColor(R.color.colorViewLineSeparator);
    private float lineWidth = AppUtils.getDimensionProvider().dp2px(0.5F);
    private int commonTextColor = AppUtils.getAppProvider().getColor(R.color.colorTextSub);
    private int selectedTextColor = AppUtils.getAppProvider().getColor(R.color.zzBlackColorForText);
    private float centerY;
    private ItemClickListener listener;
    TextPaint commonPaint = new TextPaint();
    TextPaint backgroundPaint = new TextPaint();
    TextPaint selectedPaint = new TextPaint();
    TextPaint linePaint = new TextPaint();
    Paint selectBackgroundPaint = new Paint();
    boolean isFlinging = false;
    /**
     * -1 means no band colour, so lines are drawn instead; opaque white is also -1 as an int and
     * selects the line style too.
     */
    private int selectBackgroundColor = -1;
    /**
     * True by default, so wheels wrap unless setLoop(false) is called.
     */
    private boolean isLoop = true;

    public LoopTextView(Context context) {
        super(context);
        commonPaint.setTextSize(textSize);
        selectedPaint.setTextSize(textSize);
        linePaint.setStrokeWidth(lineWidth);
        commonPaint.setAntiAlias(true);
        selectedPaint.setAntiAlias(true);
        backgroundPaint.setAntiAlias(true);
        linePaint.setAntiAlias(true);
        selectBackgroundPaint.setAntiAlias(true);
        commonPaint.setColor(commonTextColor);
        selectedPaint.setColor(selectedTextColor);
        backgroundPaint.setColor(AppUtils.getAppProvider().getColor(R.color.white));
        linePaint.setColor(lineColor);
        selectBackgroundPaint.setColor(AppUtils.getAppProvider().getColor(R.color.zzGrayColorForBackground));
    }

    public LoopTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonPaint.setTextSize(textSize);
        selectedPaint.setTextSize(textSize);
        linePaint.setStrokeWidth(lineWidth);
        commonPaint.setAntiAlias(true);
        selectedPaint.setAntiAlias(true);
        backgroundPaint.setAntiAlias(true);
        linePaint.setAntiAlias(true);
        selectBackgroundPaint.setAntiAlias(true);
        commonPaint.setColor(commonTextColor);
        selectedPaint.setColor(selectedTextColor);
        backgroundPaint.setColor(AppUtils.getAppProvider().getColor(R.color.white));
        linePaint.setColor(lineColor);
        selectBackgroundPaint.setColor(AppUtils.getAppProvider().getColor(R.color.zzGrayColorForBackground));
    }

    public LoopTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonPaint.setTextSize(textSize);
        selectedPaint.setTextSize(textSize);
        linePaint.setStrokeWidth(lineWidth);
        commonPaint.setAntiAlias(true);
        selectedPaint.setAntiAlias(true);
        backgroundPaint.setAntiAlias(true);
        linePaint.setAntiAlias(true);
        selectBackgroundPaint.setAntiAlias(true);
        commonPaint.setColor(commonTextColor);
        selectedPaint.setColor(selectedTextColor);
        backgroundPaint.setColor(AppUtils.getAppProvider().getColor(R.color.white));
        linePaint.setColor(lineColor);
        selectBackgroundPaint.setColor(AppUtils.getAppProvider().getColor(R.color.zzGrayColorForBackground));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null) {
            return;
        }
        // Baseline that vertically centres one text line; the band edges in getMiddleLine* are
        // derived from it.
        centerY = getMeasuredHeight() / 2.0f + textSize / 2.0f;
        // Must run before drawing so every row uses the same index and offset.
        updateOffset();
        drawContent(canvas);
        drawLines(canvas);
    }

    private void drawSelectBackground(Canvas canvas) {
        if (selectBackgroundColor != -1) {
            canvas.drawRect(0, getMiddleLineOneTop(), getMeasuredWidth(), getMiddleLineTwoTop(), selectBackgroundPaint);
        }
    }

    private void drawLines(Canvas canvas) {
        if (selectBackgroundColor == -1) {
            canvas.drawLine(0, getMiddleLineTwoTop(), getMeasuredWidth(), getMiddleLineTwoTop(), linePaint);
            canvas.drawLine(0, getMiddleLineOneTop(), getMeasuredWidth(), getMiddleLineOneTop(), linePaint);
        }
    }

    private void updateOffset() {
        if (offset > 0) {
            // Whole rows of offset become index steps through integer division: with itemHeight
            // 120, offset 250 moves the index back 2.
            selectedIndex = selectedIndex - offset / itemHeight;
        } else if (offset < 0) {
            // For a negative offset the division truncates toward zero, so one more step is added:
            // -130 moves forward 2, then offset is set to itemHeight, which the next pass turns
            // into one step back, a net move of 1.
            selectedIndex = selectedIndex - offset / itemHeight + 1;
        }
        if (isLoop) {
            // Below zero only one wrap is applied, while above the size the modulo absorbs any
            // overshoot. Without looping the index may rest one past either end (-1 or size) until
            // a fling settles it.
            if (selectedIndex < 0) {
                selectedIndex = selectedIndex + items.size();
            } else if (selectedIndex >= items.size()) {
                selectedIndex = items.isEmpty() ? 0 : selectedIndex % items.size();
            }
        } else {
            if (selectedIndex < -1) {
                selectedIndex = -1;
            } else if (selectedIndex > items.size()) {
                selectedIndex = items.size();
            }
        }

        // A remainder inside one row is kept, while an offset of a row or more is dropped to 0
        // once its rows have been counted.
        if (offset < 0) {
            offset = itemHeight;
        } else if (offset >= itemHeight) {
            offset = 0;
        }
    }

    private void drawContent(Canvas canvas) {
        canvas.save();
        // Every row is drawn in the common paint first; the same rows are then redrawn clipped to
        // the selection band with the selected paint, so only the part inside the band changes
        // colour, with the band fill painted under that second pass.
        canvas.drawRect(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), backgroundPaint);
        drawItems(canvas, commonPaint);
        canvas.restore();

        canvas.save();
        canvas.clipRect(0, centerY - (itemHeight - textSize) / 2.0f - textSize + 15, getMeasuredWidth(), centerY + (itemHeight - textSize) / 2.0f);
        drawSelectBackground(canvas);
        drawItems(canvas, selectedPaint);
        canvas.restore();
    }

    private float getMiddleLineTwoTop() {
        return centerY + (itemHeight - textSize) / 2.0f;
    }

    public float getMiddleLineOneTop() {
        return centerY - (itemHeight - textSize) / 2.0f - textSize + 15;
    }

    private void drawItems(Canvas canvas, Paint paint) {
        int initY = (int) (centerY + offset);
        // Draws 2 * maxCountOneSide + 2 rows, maxCountOneSide above the selection and one extra
        // below, which fills the gap at the bottom while offset shifts rows down; with 3 per side,
        // baselines run from initY - 3 * itemHeight to initY + 4 * itemHeight.
        for (int i = 0; i <= maxCountOneSide * 2 + 1; i++) {
            float baseline = initY - itemHeight * (maxCountOneSide - i);
            canvas.save();
            // Centres the text horizontally, rounding to the nearest pixel.
            int startX = (int) ((getMeasuredWidth() - paint.measureText(getItemText(i))) / 2.0f + 0.5f);
            canvas.drawText(getItemText(i), startX, baseline, paint);
            canvas.restore();
        }
    }

    private String getItemText(int line) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        // Row line sits maxCountOneSide - line rows away from the selection. Looping wraps around
        // the list; without looping, rows past either end are blank.
        int index = selectedIndex - (maxCountOneSide - line);
        if (isLoop) {
            // A negative index wraps: with size 12, index -3 gives -3 + 12 = 9, while -12 gives 0
            // + 12 = 12, which the next check turns into 0.
            if (index < 0) {
                index = index % items.size() + items.size();
            }
            if (index >= items.size()) {
                index = index % items.size();
            }
        } else {
            if (index < 0 || index > items.size() - 1) {
                return "";
            }
        }
        return items.get(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view keeps receiving the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any running fling or alignment before tracking starts.
                resetTouch();
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                downX = event.getX();
                downY = event.getY();
                // Release speed is capped below one row per tick: itemHeight 120 caps it at ±110.
                velocity = (Math.abs(velocity) > itemHeight ? (velocity > 0 ? (itemHeight - 10) : -(itemHeight - 10)) : velocity);
                startFling();
                break;
            case MotionEvent.ACTION_MOVE:
                // True when the finger moves up the screen; without looping, moves count only
                // while the index is inside the list.
                scrollingDown = event.getY() < downY;
                if (isLoop || (!scrollingDown && selectedIndex > 0) || (scrollingDown && selectedIndex <= items.size() - 1)) {
                    float deltaX = event.getX() - downX;
                    float deltaY = event.getY() - downY;
                    downX = event.getX();
                    downY = event.getY();
                    // Only mostly vertical moves scroll: |deltaY| must exceed half of |deltaX|.
                    if (Math.abs(deltaY) > Math.abs(deltaX / 2)) {
                        offset += deltaY;
                        invalidate();
                        velocity = deltaY;
                    }
                }
                break;
        }
        return true;
    }

    private void resetTouch() {
        velocity = 0;
        releaseVelocity = 0;
        isFlinging = false;
        isAligning = false;
        scrollingDown = false;
        removeCallbacks(scrollRunnable);
    }

    private void startFling() {
        isFlinging = true;
        releaseVelocity = velocity;
        postScroll();
    }

    private void postScroll() {
        // One tick every 18 ms; the Runnable keeps reposting until it stops itself or ACTION_DOWN
        // removes it.
        postDelayed(scrollRunnable, 18);
    }

    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The scroll ends once alignment has brought offset back to 0; a non-looping wheel is
            // then pulled back into the list before the listener is told.
            if (isAligning && offset == 0) {
                isFlinging = false;
            }
            if (!isFlinging) {
                if (!isLoop) {
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                        invalidate();
                    } else if (selectedIndex > items.size() - 1) {
                        selectedIndex = items.size() - 1;
                        invalidate();
                    }
                }
                notifySelected();
                return;
            }

            // Per-tick step from integer division: itemHeight 120 gives 3, and the align step is
            // twice that.
            float fraction = itemHeight / 40;
            boolean isBeyond = false;

            // Decay phase: while velocity keeps the release sign and is at least 2 * fraction, it
            // shrinks by fraction each tick and is added to offset; from 110 with fraction 3 this
            // lasts about 35 ticks.
            if (!isAligning && (releaseVelocity > 0 && velocity > 0 || releaseVelocity < 0 && velocity < 0) && !(Math.abs(velocity) < fraction * 2)) {
                if (velocity > 0) {
                    velocity -= fraction;
                } else if (velocity < 0) {
                    velocity += fraction;
                }
                offset += velocity;
            } else {
                // Align phase: after a fast release offset keeps moving 2 * fraction per tick,
                // against the direction set by scrollingDown; after a slow one it heads for
                // whichever of 0 or itemHeight is nearer. Offset never goes below 0, and reaching
                // itemHeight becomes an index step in updateOffset on the next draw.
                isAligning = true;
                if (Math.abs(releaseVelocity) >= fraction * 2) {
                    offset += scrollingDown ? -fraction * 2 : fraction * 2;
                } else {
                    offset += offset < itemHeight / 2 ? -fraction * 2 : fraction * 2;
                }
                if (offset < 0) {
                    offset = 0;
                }
            }

            // Without looping, reaching either end stops the fling at once, clamps the index and
            // notifies without waiting for alignment.
            if (!isLoop && ((velocity > 0 && selectedIndex <= 0) || (velocity < 0 && selectedIndex > items.size() - 1))) {
                isAligning = true;
                isBeyond = true;
                offset = 0;
                isFlinging = false;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                    invalidate();
                } else if (selectedIndex > items.size() - 1) {
                    selectedIndex = items.size() - 1;
                    invalidate();
                }
            }
            if (isBeyond) {
                notifySelected();
            } else {
                invalidate();
                postScroll();
            }
        }
    };


    private void notifySelected() {
        if (listener != null) {
            listener.onItemSelected(selectedIndex, this);
        }
    }

    public boolean setItems(ArrayList<String> items) {
        // ArrayList.equals compares contents, so an identical list returns false and callers skip
        // the repaint; an empty list leaves selectedIndex at 0.
        if (items == null || items.equals(this.items)) {
            return false;
        }
        this.items = items;
        // Marks alignment, so a scroll loop that is still running stops as soon as offset reaches
        // 0.
        isAligning = true;
        if (selectedIndex >= this.items.size()) {
            selectedIndex = this.items.size() - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        return true;
    }

    /**
     * No range check or redraw here: callers invalidate, and onDraw wraps or bounds the index.
     */
    public void setSelect(int index) {
        this.selectedIndex = index;
    }

    public void setOnItemClick(ItemClickListener listener) {
        this.listener = listener;
    }

    public int getMaxCountOneSide() {
        return maxCountOneSide;
    }

    public void setMaxCountOneSide(int maxCountOneSide) {
        this.maxCountOneSide = maxCountOneSide;
        invalidate();
    }

    public int getCommonTextColor() {
        return commonTextColor;
    }

    public void setCommonTextColor(int commonTextColor) {
        this.commonTextColor = commonTextColor;
        commonPaint.setColor(this.commonTextColor);
        invalidate();
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        selectedPaint.setColor(this.selectedTextColor);
        invalidate();
    }

    public int getmSelectBackgroundColor() {
        return selectBackgroundColor;
    }

    /**
     * Passing -1 switches the wheel back to separator lines.
     */
    public void setmSelectBackgroundColor(int selectBackgroundColor) {
        this.selectBackgroundColor = selectBackgroundColor;
        selectBackgroundPaint.setColor(this.selectBackgroundColor);
        invalidate();
    }

    public int getmItemHeight() {
        return itemHeight;
    }

    /**
     * Only redraws; the view is not measured again.
     */
    public void setmItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        commonPaint.setTextSize(this.textSize);
        selectedPaint.setTextSize(this.textSize);
        invalidate();
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
        invalidate();
    }

    /**
     * Receives the settled selectedIndex and the wheel that produced it.
     */
    interface ItemClickListener {
        public void onItemSelected(int index, View sender);
    }

}
