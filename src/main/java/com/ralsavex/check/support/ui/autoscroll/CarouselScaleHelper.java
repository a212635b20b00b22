/*
 * Scales carousel items between 0.875 and full size as pages scroll, keeping one scale per item
 * index in a shared array. The scroller asks getScrollDelay before leaving a page, which animates
 * that item down and returns how long to wait; onPageSettled animates the arriving item back up.
 * Each animator step writes its item's scale through onAnimationUpdate and invalidates the host
 * view captured in drawItem, so the next drawItem pass translates the canvas for the page position
 * and applies the stored scale around a point 4/5 down the child.
 */
package com.ralsavex.check.support.ui.autoscroll;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;

/**
 * 轮播条目的缩放动画<br>
 */
@SuppressWarnings("WeakerAccess")
public class CarouselScaleHelper implements ValueAnimator.AnimatorUpdateListener, ScrollCallback {
    private static final float SMALL_SCALE = 0.875f;
    private static final long ANIMATOR_DURATION = 300L;

    /**
     * Scale per item index; only indices seeded by the constructor are ever scaled in drawItem.
     */
    private SparseArray<Float> scales = new SparseArray<>();

    private IndexedAnimator shrinkAnimator = null;
    private IndexedAnimator growAnimator = null;

    /**
     * Stays -1 when the helper is built with a non-positive count, and the scales array then stays
     * empty.
     */
    private int currentIndex = -1;
    private View hostView;
    /**
     * Both indices default to 0 and are only meaningful while their matching animator is non-null
     * and running.
     */
    private int shrinkingIndex;
    private int growingIndex;

    public CarouselScaleHelper(int count) {
        if (count <= 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            scales.put(i, SMALL_SCALE);
        }
        currentIndex = 0;
        // Item 0 starts fully grown and every other item starts shrunk.
        scales.put(currentIndex, 1.0f);
    }

    @Override
    public long getScrollDelay(int index) {
        // A shrink already running for this index returns the animator's full set duration, not
        // the time left.
        if (shrinkingIndex == index && shrinkAnimator != null && shrinkAnimator.isRunning()) {
            return shrinkAnimator.getDuration();
        }
        // 如果当前正在缩小的是另一个，停下来
        if (shrinkingIndex != index && shrinkAnimator != null && shrinkAnimator.isRunning()) {
            // Snap the interrupted item to its end value so it is not left at an in-between size.
            scales.put(shrinkingIndex, SMALL_SCALE);
            shrinkAnimator.cancel();
            shrinkAnimator = null;
        }
        // 如果当前正在增大的是这一个，停下来
        if (growingIndex == index && growAnimator != null && growAnimator.isRunning()) {
            // A cancelled grow leaves the scale where it stopped, and the shrink below starts from
            // that value.
            growAnimator.cancel();
            growAnimator = null;
        }
        // 已经缩小了
        if (scales.get(index) == SMALL_SCALE) {
            return 0L;
        }

        currentIndex = index;
        shrinkAnimator = new IndexedAnimator(index);
        shrinkAnimator.setFloatValues(scales.get(index), SMALL_SCALE);
        // 按剩余的缩放比例计算时长
        shrinkAnimator.setDuration((long) (((scales.get(index) - SMALL_SCALE) / (1.0f - SMALL_SCALE)) * ANIMATOR_DURATION));
        shrinkAnimator.addUpdateListener(this);
        shrinkAnimator.start();
        shrinkingIndex = index;
        return shrinkAnimator.getDuration();
    }

    @Override
    public boolean canHandleTouch() {
        return true;
    }

    @Override
    public void onScrollProgress(float distance, float stepIndex) {

    }

    @Override
    public void onPageSettled(int index) {
        // 如果这个页面正在放大，不再重复放大
        if (growingIndex == index && growAnimator != null && growAnimator.isRunning()) {
            return;
        }
        // 如果当前正在增长的是另一个，停下来
        if (growingIndex != index && growAnimator != null && growAnimator.isRunning()) {
            // The interrupted item is finished at full size rather than left partway.
            scales.put(growingIndex, 1.0f);
            growAnimator.cancel();
            growAnimator = null;
        }
        // 如果当前正在缩小的是这一个，停下来
        if (shrinkingIndex == index && shrinkAnimator != null && shrinkAnimator.isRunning()) {
            shrinkAnimator.cancel();
            shrinkAnimator = null;
        }

        // 已经放大了
        if (scales.get(index) == 1.0f) {
            return;
        }

        currentIndex = index;
        growAnimator = new IndexedAnimator(index);
        growAnimator.setFloatValues(scales.get(index), 1.0f);
        // 按剩余的缩放比例计算时长
        growAnimator.setDuration((long) ((1 - ((scales.get(index) - SMALL_SCALE) / (1.0f - SMALL_SCALE))) * ANIMATOR_DURATION));
        growAnimator.addUpdateListener(this);
        growAnimator.start();
        growingIndex = index;
    }

    @Override
    public void drawItem(Canvas canvas, View parent, View child, int currentIndex, float step, int itemIndex,
                         int nextIndex, int itemCount, boolean isWrapped, int pageSpacing) {
        if (parent == null) {
            return;
        }
        int parentCentreX = (parent.getMeasuredWidth() - child.getMeasuredWidth()) / 2;
        float childCentreX = child.getMeasuredWidth() / 2f;
        // The pivot sits 4/5 down the child, so shrunk items keep their lower part roughly in
        // place.
        float childCentreY = child.getMeasuredHeight() * 4 / 5f;
        // 每页的平移距离：条目宽度减去缩小后留出的边距，再加上间距
        float transX = child.getMeasuredWidth();
        float width = child.getMeasuredWidth() * (1 - SMALL_SCALE) / 2f;
        // For a 400 px child and 10 px spacing: the shrink margin is 400 * 0.125 / 2 = 25, so each
        // page moves 400 - (25 - 10) = 385 px.
        transX -= (width - pageSpacing);
        // Remembered so animator updates can trigger redraws.
        this.hostView = parent;
        // parentCentreX is the left offset that centres the child; step then shifts it by a
        // fraction of a page to the right, one page further for the next item, or leftward by (1 -
        // step) pages for a previous one.
        if (nextIndex == currentIndex) {
            canvas.translate(transX * step + parentCentreX, 0);
        } else if (nextIndex > currentIndex) {
            canvas.translate(transX * (step + 1) + parentCentreX, 0);
        } else {
            canvas.translate(-transX * (1 - step) + parentCentreX, 0);
        }
        if (scales.size() > itemIndex && itemIndex >= 0) {
            canvas.scale(scales.get(itemIndex), scales.get(itemIndex), childCentreX, childCentreY);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator instanceof IndexedAnimator) {
            scales.put(((IndexedAnimator) valueAnimator).getIndex(), (Float) valueAnimator.getAnimatedValue());
        }
        // Only invalidates while the host is attached to a parent.
        if (hostView != null && hostView.getParent() != null) {
            hostView.invalidate();
        }
    }
}
