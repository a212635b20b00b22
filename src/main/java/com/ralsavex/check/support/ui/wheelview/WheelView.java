/*
 * A vertical picker that draws text entries around a centered selection band, painting the part
 * inside the band in the selected color and the rest in the unselected color. The constructor
 * reads styled attributes and applies them through the setters; those that change content, size or
 * mode reset the scroller, and most also re-measure and request layout. Measuring combines the
 * widest entry and the item height (font spacing plus two line spaces) into a size, and an exact
 * height overrides the visible row count. Layout places the band and dividers around the center,
 * while drawing and touch both take their position from the WheelScroller's offset.
 */
package com.ralsavex.check.support.ui.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavex.check.support.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class WheelView extends View {
    /**
     * 是否循环滚动，默认false
     */
    private boolean cyclic;
    /**
     * 可见的item数量，默认9。如果设置了精确的高度，计算公式为 测量的高度/单项高度
     */
    private int visibleItems = 9;
    /**
     * 滚轮条目之间的间距，默认10
     */
    private int lineSpace = 10;
    /**
     * 字体大小，默认20
     */
    private int textSize = 20;
    /**
     * 中间item被选中的字体颜色
     */
    private int selectedColor;
    /**
     * 未被选中的字体颜色
     */
    private int unselectedColor;
    /**
     * 选中区域的顶部分割线
     */
    private Drawable topDivider;
    /**
     * 选中区域的底部分割线
     */
    private Drawable bottomDivider;

    //内容相关
    final List<CharSequence> entries = new ArrayList<>();
    /**
     * 测量得到 最大文字宽度
     */
    int maxTextWidth;
    /**
     * 测量得到 单个条目的高度为 文字高度+文字间距*2
     */
    int itemHeight;
    /**
     * 绘制文字时从baseline开始绘制
     */
    int baseline;

    //控件相关
    /**
     * 绘制文字用的画笔
     */
    Paint mPaint;
    /**
     * 滚动控制器，自定义Scroller，返回计算的偏移量。
     */
    WheelScroller scroller;
    /**
     * 中间区域的起始高度 控件高度/2-条目高度/2
     */
    int selectionTop;
    /**
     * 中间区域的结束高度 控件高度/2+条目高度/2
     */
    int selectionBottom;
    /**
     * 中心点 x坐标
     */
    int centerX;
    /**
     * 中心点 y坐标
     */
    int centerY;

    /**
     * Attributes go into locals first and are applied after the paint and scroller exist, because
     * the setters use both; colors default to 0 and the rest fall back to the field initializers.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        boolean cyclic = ta.getBoolean(R.styleable.WheelView_cyclic, false);
        int visibleItems = ta.getInt(R.styleable.WheelView_visibleItems, this.visibleItems);
        int lineSpace = ta.getDimensionPixelOffset(R.styleable.WheelView_lineSpace, this.lineSpace);
        int textSize = ta.getDimensionPixelSize(R.styleable.WheelView_centerTextSize, this.textSize);
        int selectedColor = ta.getColor(R.styleable.WheelView_selectedColor, 0);
        int unselectedColor = ta.getColor(R.styleable.WheelView_unselectedColor, 0);
        // One divider attribute is read twice, giving a drawable for each band edge.
        topDivider = ta.getDrawable(R.styleable.WheelView_divider);
        bottomDivider = ta.getDrawable(R.styleable.WheelView_divider);
        CharSequence[] entries = ta.getTextArray(R.styleable.WheelView_entries);
        ta.recycle();
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Must exist before the setters run, since each of them calls scroller.reset().
        scroller = new WheelScroller(context,this);
        setCyclic(cyclic);
        setVisibleItems(visibleItems);
        setLineSpace(lineSpace);
        setTextSize(textSize);
        setSelectedColor(selectedColor);
        setUnselectedColor(unselectedColor);
        // Measures again with the final entries, so maxTextWidth and itemHeight reflect both the
        // text size and the list.
        setEntries(entries);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * 根据测量模式计算测量宽高。
     * 若给定了精确高，根据测量的高度计算可见条目数
     * 否则可见条目数等于预设值 visibleItems
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // With an exact height the visible count comes from it and skips the odd rounding that
        // setVisibleItems applies, so 440 px with 44 px items and no padding gives 10.
        if (widthMode == MeasureSpec.EXACTLY && heightMode==MeasureSpec.EXACTLY) {
            setMeasuredDimension(width,height);
            visibleItems = getPrefVisibleItems();
        }else if (widthMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(width,getPrefHeight());
        }else if (heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(getPrefWidth(),height);
            visibleItems = getPrefVisibleItems();
        }else {
            setMeasuredDimension(getPrefWidth(),getPrefHeight());
        }
        // Center of the padded content area, e.g. width 200 with 20 px left padding and none right
        // gives 110.
        centerX = (getMeasuredWidth()+getPaddingLeft()-getPaddingRight())/2;
        centerY = (getMeasuredHeight()+getPaddingTop()-getPaddingBottom())/2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The band is one item tall around centerY; onLayout follows onMeasure, so centerY is
        // current.
        selectionTop = centerY - itemHeight/2;
        selectionBottom = centerY + itemHeight/2;
        if (topDivider != null) {
            int height = topDivider.getIntrinsicHeight();
            // The top divider hangs down from the band's top edge and the bottom one rises from
            // its bottom edge, keeping both inside the band.
            topDivider.setBounds(getPaddingLeft(),selectionTop,getWidth()-getPaddingRight(),selectionTop+height);
        }
        if (bottomDivider != null) {
            int height = bottomDivider.getIntrinsicHeight();
            bottomDivider.setBounds(getPaddingLeft(),selectionBottom - height,getWidth()-getPaddingRight(),selectionBottom);
        }
    }

    /**
     * 基于测量的条目信息计算宽度
     */
    public int getPrefWidth() {
        int hPadding = getPaddingLeft() + getPaddingRight();
        // Adds half the text size as margin, e.g. widest entry 80 px at size 20 gives 90 plus
        // padding.
        return (int) (maxTextWidth + 0.5f * textSize) + hPadding;
    }

    /**
     * 基于预设的可见数目和测量的条目信息计算高度
     */
    public int getPrefHeight() {
        int vPadding = getPaddingTop() + getPaddingBottom();
        // Tall enough for exactly visibleItems rows plus padding.
        return itemHeight * visibleItems + vPadding;
    }

    /**
     * 基于测量信息计算可见的条目数目
     */
    public int getPrefVisibleItems() {
        int vPadding = getPaddingTop() + getPaddingBottom();
        // Integer division drops any partial row.
        return (getMeasuredHeight() - vPadding)/itemHeight;
    }

    /**
     * 测量条目信息：
     * 计算所有条目能得到到的最大宽度 maxTextWidth
     * 计算条目高度 itemHeight = 文字高度+文字间距*2
     */
    void measureItems() {
        int maxWidth = 0;
        for (CharSequence text:entries) {
            // Measures with the current paint, so setTextSize sets the paint size before calling
            // this.
            maxWidth = Math.max(maxWidth, Math.round(Layout.getDesiredWidth(text,(TextPaint)mPaint)));
        }
        // getFontMetricsInt(null) returns the recommended line spacing; a 24 px line with line
        // space 10 gives 44 px items.
        int height = Math.round(mPaint.getFontMetricsInt(null) + lineSpace * 2);
        maxTextWidth = maxWidth;
        if (itemHeight != height) {
            itemHeight = height;
        }
    }

    /**
     * 遍历所有可见的条目，绘制条目文字
     * 根据滚动状态和偏移对绘制范围、绘制策略进行调整
     * 画笔颜色改变
     * 绘制矩形边界区域，画剪裁区绘制文字
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Splits the offset into whole rows and leftover pixels, e.g. 100 with 40 px rows gives 2
        // and 20.
        int items = scroller.getScrolledItems();
        int offset = scroller.getScrolledPixels();
        int start;
        int end;
        // Half the window rounded up; with 9 visible rows it is 5, so rows items-5 through items+4
        // are drawn, and a nonzero leftover adds one more on the side it exposes.
        int half = (visibleItems + 1)/ 2;
        if (offset < 0) {//往负半轴滚动
            start = items - half - 1;
            end = items + half;
        }else if (offset > 0) {
            start = items - half;
            end = items + half + 1;
        }else {
            start = items - half;
            end = items + half;
        }
        // Indices may fall outside 0..size-1; getItem wraps them or returns null.
        for (int i=start;i<end;i++) {
            drawItem(canvas,i,offset);
        }
        // Drawn after the text so the dividers sit on top.
        if (topDivider != null) topDivider.draw(canvas);
        if (bottomDivider != null) bottomDivider.draw(canvas);
    }

    /**
     * A row crossing a band edge is drawn twice at the same position under different clips, so its
     * inside part takes the selected color and the outside part the unselected one.
     */
    protected void drawItem(Canvas canvas,int index,int offset) {
        CharSequence text = getItem(index);
        if (text==null) return;
        //顶部的区域：控件顶部到中间区域的顶部
        //中间区域：该区域不能大于一个条目和分割线
        //底部区域：控件底部到中间区域的底部
        int dis = (index - scroller.getScrolledItems()) * itemHeight - offset;
        int l = getPaddingLeft();
        int r = getWidth() - getPaddingRight();
        int t = getPaddingTop();
        int b = getHeight() - getPaddingBottom();
        // Only dis equal to 0 reaches here: the row sits exactly in the band.
        if (Math.abs(dis) <= 0) {//整个文字都位于中间区域
            mPaint.setColor(selectedColor);
            canvas.save();
            canvas.clipRect(l, selectionTop,r, selectionBottom);
            // baseline is the midpoint of the font's top and bottom relative to the text baseline,
            // so subtracting it puts the glyphs' vertical middle on the row center.
            canvas.drawText(text,0,text.length(),centerX,centerY+dis-baseline,mPaint);
            canvas.restore();
        }else if (dis > 0 && dis < itemHeight) {//中间区域 拼接 底部区域
            mPaint.setColor(selectedColor);
            canvas.save();
            canvas.clipRect(l,selectionTop,r,selectionBottom);
            canvas.drawText(text,0,text.length(),centerX,centerY+dis-baseline,mPaint);
            canvas.restore();
            mPaint.setColor(unselectedColor);
            canvas.save();
            canvas.clipRect(l,selectionBottom,r,b);
            canvas.drawText(text,0,text.length(),centerX,centerY+dis-baseline,mPaint);
            canvas.restore();
        }else if (dis < 0 && dis > -itemHeight) {//顶部区域 拼接 中间区域
            mPaint.setColor(selectedColor);
            canvas.save();
            canvas.clipRect(l,selectionTop,r,selectionBottom);
            canvas.drawText(text,0,text.length(),centerX,centerY+dis-baseline,mPaint);
            canvas.restore();
            mPaint.setColor(unselectedColor);
            canvas.save();
            canvas.clipRect(l,t,r,selectionTop);
            canvas.drawText(text,0,text.length(),centerX,centerY+dis-baseline,mPaint);
            canvas.restore();
        }else {//完全位于顶部或底部区域
            mPaint.setColor(unselectedColor);
            canvas.save();
            canvas.clipRect(l,t,r,b);
            canvas.drawText(text,0,text.length(),centerX,centerY+dis-baseline,mPaint);
            canvas.restore();
        }
    }

    /**
     * Cyclic mode wraps any index, e.g. -1 with 5 entries gives 4; otherwise out-of-range indices
     * return null and those rows stay blank.
     */
    CharSequence getItem(int index) {
        int size = entries.size();
        if (size == 0) return null;
        CharSequence item = null;
        if (isCyclic()) {
            int fixIndex = index % size;
            if (fixIndex < 0) {
                fixIndex += size;
            }
            item = entries.get(fixIndex);
        }else if (index >= 0 && index < size) {
            item = entries.get(index);
        }
        return item;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All gesture handling lives in the scroller, which always consumes the event.
        return scroller.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; lets the scroller advance its animation and
        // request the next frame.
        scroller.computeScroll();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * 设置是否循环滚动。
     * Scroller会停止当前动画，滚动偏移归零，并通知坐标变化
     * 触发重绘
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Resetting to offset 0 keeps the offset valid when switching between wrapped and clamped
        // modes.
        scroller.reset();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * 可见的条目数
     * 会停止Scroller动画；滚动偏移归零，并通知坐标变化
     * 重新布局
     * 触发重绘
     */
    public void setVisibleItems(int count) {
        // Forces an odd count so one row sits at the center: 8 gives 9, 9 stays 9, -4 gives 3.
        int num = Math.abs(count/2*2+1);
        this.visibleItems = num;
        scroller.reset();
        requestLayout();
        invalidate();
    }

    public int getLineSpace() {
        return lineSpace;
    }

    /**
     * 行间距
     * 会停止Scroller动画；滚动偏移归零，并通知坐标变化
     * 测量条目
     * 重新布局
     * 触发重绘
     */
    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
        scroller.reset();
        measureItems();
        requestLayout();
        invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * 文字大小
     * 会停止Scroller动画；滚动偏移归零，并通知坐标变化
     * 测量条目
     * 重新布局
     * 触发重绘
     */
    public void setTextSize(int size) {
        this.textSize = size;
        // The paint size is set before measureItems so widths and item height use the new size.
        mPaint.setTextSize(size);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Stored per size change so drawItem need not query font metrics for every row.
        baseline = (int) ((metrics.top + metrics.bottom)/2);
        scroller.reset();
        measureItems();
        requestLayout();
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        invalidate();
    }

    public int getItemSize() {
        return entries.size();
    }

    public CharSequence getCurrentItem() {
        // The scroller's index is already wrapped into 0..size-1, so it indexes the list directly.
        return entries.get(getCurrentIndex());
    }

    public int getCurrentIndex() {
        return scroller.getCurrentIndex();
    }

    public void setCurrentIndex(int index) {
        // Jumps without animation; the listener still fires if the index changes.
        scrollToIndex(index, false);
    }

    public void scrollToIndex(int index,boolean smooth) {
        scroller.scrollToIndex(index,smooth);
    }

    public void setEntries(CharSequence... entries) {
        this.entries.clear();
        // Null or empty input leaves no entries; elements are added to the view's own list.
        if (entries != null && entries.length > 0) {
            Collections.addAll(this.entries, entries);
        }
        // Moves the scroller back to index 0 for the new list before measuring.
        scroller.reset();
        measureItems();
        requestLayout();
        invalidate();
    }

    public void setEntries(Collection<? extends CharSequence> entries) {
        this.entries.clear();
        if (entries != null && entries.size() > 0) {
            // Same steps as the array overload, taking elements from a collection.
            this.entries.addAll(entries);
        }
        scroller.reset();
        measureItems();
        requestLayout();
        invalidate();
    }

    public WheelScroller.OnWheelChangedListener getOnWheelChangedListener() {
        return scroller.listener;
    }

    public void setOnWheelChangedListener(WheelScroller.OnWheelChangedListener listener) {
        // Stored on the scroller, which calls it from drags, animations and resets alike.
        scroller.listener = listener;
    }


}
