/*
 * Endless vertical ticker that keeps three recycled item views moving upward through a
 * fixed-height container. setDimensions must run before startMarquee: it fixes the spacing and the
 * count of two extra items, and without it the start call does nothing. Each animator cycle slides
 * every child up by one slot of item height plus spacing, and on each repeat the offsets are
 * committed and the child that passed the top is moved to the bottom and rebound by the listener
 * with a growing index. Alpha fades children out near the top and in near the bottom.
 */
package com.ralsavex.check.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 上,中,下三个元素无限滚动播放，三个元素间有间隔
 */

public class ScrollMarqueeView extends FrameLayout {

    /**
     * 在容器中游离状态的View个数
     */
    private int extraItemCount = 0;
    /**
     * 容器内子view的高度
     */
    private float itemHeight = 0;
    /**
     * 容器高度
     */
    private float viewportHeight = 0;

    /**
     * 容器内播放动画对象
     */
    private ValueAnimator animator;
    /**
     * 子view布局文件
     */
    private int itemResId = 0;
    /**
     * 子view的数据item
     */
    private int nextItemIndex = 0;
    /**
     * 记录每个子View的起始偏移
     */
    private List<Float> itemOffsets = new ArrayList<>();

    /**
     * View之间的间距
     */
    private float itemSpacing = 0;
    /**
     * 滑动监听
     */
    OnPageListener pageListener;

    public ScrollMarqueeView(Context context) {
        super(context);
    }

    public ScrollMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置子View的layoutresid
     */
    public void setItemResId(int itemResId) {
        this.itemResId = itemResId;
    }

    /**
     * 设置 容器高度， View高度
     */
    public void setDimensions(float viewportHeight, float vHeight) {
        //容器高度
        this.viewportHeight = viewportHeight;
        //子view高度
        this.itemHeight = vHeight;
        //容器内游离状态的view个数
        this.extraItemCount = 2;
        // Three equal gaps surround two full items: viewport 300 and item 60 give (300 - 120) / 3
        // = 60; an item taller than half the viewport makes the spacing negative.
        itemSpacing = (viewportHeight - 2 * itemHeight) / (extraItemCount + 1);
    }

    /**
     * Binds a child to a data index and a resting offset: the tag for clicks, the listener to
     * refill it, and the stored offset as the base of the next cycle. itemIndex must already exist
     * in itemOffsets, since set does not grow the list.
     */
    private void positionItem(View itemView, int itemIndex, float offset) {
        itemView.setTag(itemIndex);
        if (pageListener != null) {
            pageListener.onItemRecycled(itemView, itemIndex);
        }
        itemOffsets.set(itemIndex, offset);
        itemView.setTranslationY(itemOffsets.get(itemIndex));
    }

    /**
     * 启动播放
     */
    public void startMarquee() {
        // Zero means setDimensions was never called, so there is nothing to lay out.
        if (extraItemCount == 0) {
            return;
        }
        // Restarting drops the old animator, children and offsets so nothing from a previous run
        // moves the new views.
        stopMarquee();
        this.removeAllViews();
        itemOffsets.clear();
        View itemView;
        for (int i = 0; i < extraItemCount + 1; i++) {
            itemOffsets.add(0.0f);
            itemView = LayoutInflater.from(getContext()).inflate(itemResId, null);
            itemView.setTranslationY(0);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemHeight));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageListener != null) {
                        pageListener.onItemClick(v, (Integer) v.getTag());
                    }
                }
            });
            this.addView(itemView);
        }
        // The children hold indices 0 to 2, so the first recycled child is given 3.
        nextItemIndex = extraItemCount;
        for (int i = 0; i < this.getChildCount(); i++) {
            itemView = this.getChildAt(i);
            // With spacing 60 and item 60, children start at 60, 180 and 300, the last at the
            // container's bottom edge.
            float translateY = itemSpacing + i * (itemHeight + itemSpacing);// 起点需要加上一个间隔
            positionItem(itemView, i, translateY);
        }

        // Each 1800 ms cycle moves every child up by one slot; the repeat listener then commits
        // that move to itemOffsets.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1800);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        //动画监听
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                int itemIndex;
                int nearTopItemCount = 0;
                for (itemIndex = 0; itemIndex < ScrollMarqueeView.this.getChildCount(); itemIndex++) {
                    // The limit subtracts extraItemCount, 2, as a margin below itemSpacing; with
                    // spacing 60 it counts children at 58 or higher.
                    if (getChildAt(itemIndex).getTranslationY() <= itemSpacing - extraItemCount) { // 统计位于顶部的子项个数
                        nearTopItemCount++;
                    }
                }

                //角标误差校对,不允许两个子项同时出现在顶部
                if (nearTopItemCount > 1) {
                    // The reset puts children back in their first-run slots, rebinds them to
                    // indices 0 to 2 and restarts numbering from 2.
                    nextItemIndex = extraItemCount;

                    for (int i = 0; i < ScrollMarqueeView.this.getChildCount(); i++) {
                        View itemView = getChildAt(i);
                        float offset = itemSpacing + i * (itemHeight + itemSpacing);
                        positionItem(itemView, i, offset);
                    }
                } else {
                    for (itemIndex = 0; itemIndex < ScrollMarqueeView.this.getChildCount(); itemIndex++) {
                        float offset = 0;
                        // A missing stored offset counts as 0.
                        if (itemOffsets.size() > itemIndex) {
                            offset = itemOffsets.get(itemIndex);
                        }
                        offset -= itemSpacing + itemHeight;// 下一个要到达的位置, 也就是动画最后执行的位置，
                        // E.g. spacing 60, item 60: stored 60, 180, 300 become -60, 60, 180; -60
                        // is not above 0, so that child jumps to 60 + 120 * 2 = 300 and rises
                        // again from the bottom.
                        if (offset <= 0) {
                            // 控件移动到底部
                            offset = itemSpacing + (itemHeight + itemSpacing) * 2;
                            View itemView = getChildAt(itemIndex);
                            itemView.setTranslationY(offset);
                            // With no listener the child is moved but keeps its old tag, and
                            // nextItemIndex does not advance.
                            if (pageListener != null) {
                                nextItemIndex++;
                                if (nextItemIndex == Integer.MAX_VALUE) {// 防止无限增大
                                    nextItemIndex = 0;
                                }
                                // Indices grow past the child count, so the listener must map them
                                // onto its own data.
                                itemView.setTag(nextItemIndex);// 变换下一个要变成的角标
                                pageListener.onItemRecycled(itemView, nextItemIndex);
                            }
                        }
                        itemOffsets.set(itemIndex, offset);
                    }
                }
            }
        });
        //为动画设置变换监听
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offsetRatio = (Float) animation.getAnimatedValue(); // 移动比例
                for (int i = 0; i < ScrollMarqueeView.this.getChildCount(); i++) {
                    View itemView = getChildAt(i);
                    float offset = itemOffsets.get(i); // 起始位置
                    // The view moves in a straight line from its stored offset to one slot higher;
                    // the stored offset changes only on repeat.
                    offset -= (itemSpacing + itemHeight) * offsetRatio;// 元素本应该移动的位置
                    itemView.setTranslationY(offset);

                    // Bands with spacing 60, item 60 and viewport 300: below 58 fades out as (1 -
                    // r) squared, up to 184 stays opaque, below 300 fades in as r squared, and 300
                    // or more is hidden.
                    if (offset < itemSpacing - extraItemCount) {// 小于顶部则设置透明度，顶部的元素
                        float scale = 1 - offsetRatio; // 透明度和比例取值都是1~0
                        itemView.setAlpha(scale * scale); // 透明度变化更明显
                    } else if (offset <= (itemSpacing + extraItemCount) * 2 + itemHeight) {// 在中间
                        itemView.setAlpha(1); //设置为可见
                    } else if (offset < viewportHeight) {// 小于底部
                        itemView.setAlpha(offsetRatio * offsetRatio);
                    } else {// 超出底部，不显示
                        itemView.setAlpha(0);
                    }
                }
            }
        });
        animator.start();
    }

    public void pauseMarquee() {
        // Animator pause and resume exist only from API 19, so older devices keep the marquee
        // running.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (animator != null) {
            animator.pause();
        }
    }

    public void resumeMarquee() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (animator != null) {
            animator.resume();
        }
    }

    public void stopMarquee() {
        // Clearing the field makes pause and resume do nothing until startMarquee builds a new
        // animator.
        if (animator != null) {
            animator.end();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    /**
     * 切换页面监听器
     */
    public interface OnPageListener {
        /**
         * 复用itemview,要求使用者复写数据
         */
        void onItemRecycled(View itemView, int itemIndex);
        /**
         * itemview点击监听
         */
        void onItemClick(View itemView, int itemIndex);
    }

    public void setOnPageListener(OnPageListener listener) {
        this.pageListener = listener;
    }
}
