package com.ralsavex.uilib.labinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.ralsavex.dao.LabInfo;
import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.common.ZZLinearLayout;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 标签组
 * <p>
 * 作用：在可用宽度内尽可能多地展示标签，放不下的标签隐藏
 * <p>
 * 设置最大宽度={@link #setMaxWidth}
 * <p>
 * 支持的属性有：{@link AppResIds.dimen#labels_gap 标签之间的间隔}
 */
public class ZZLabelsNormalLayout extends ZZLinearLayout {

    private final String tag = "ZZLabelsNormalLayout";

    /**
     * 标签数据
     */
    protected List<LabInfo> labInfos;

    /**
     * 每张标签之间的间隔
     */
    private int labelsGap;

    /**
     * 标签数据的数量
     */
    private int labelCount;

    /**
     * 最多展示的标签数量
     */
    private int showCount;

    /**
     * 默认最大宽度
     */
    private int defaultMaxWidth;

    /**
     * 已使用的宽度
     */
    private int usedWidth;

    /**
     * 额外宽度
     */
    private int extraWidth;

    /**
     * 设置标签组最大占用的宽度
     */
    private int maxWidth;

    /**
     * 刷新布局的任务
     */
    private Runnable refreshTask;

    /**
     * The maximum width defaults to the display width, and the gap comes from the labels_gap
     * dimension.
     */
    public ZZLabelsNormalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        labelsGap = getResources().getDimensionPixelSize(AppResIds.dimen.labels_gap);
        defaultMaxWidth = AppUtils.getDeviceInfo().getDisplayWidth();
        extraWidth = 0;
        maxWidth = defaultMaxWidth;

        // 初始化样式
        setOrientation(ZZLinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(AppUtils.getAppProvider().getColor(AppResIds.color.transparent));
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false);

        // Re-runs layout and drawing. It is removed in onDetachedFromWindow, so a pending post
        // does not outlive attachment.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidate();
            }
        };
    }

    public ZZLabelsNormalLayout(Context context) {
        this(context, null);
    }

    /**
     * 根据可用的宽度选择尽可能多的view，对不需要显示的view，设置为gone
     *
     * @param leftWidth 可用的空闲宽度
     */
    private void updateVisibleLabels(int leftWidth) {
        // A greedy pass in child order. Each child that is not GONE, or is GONE but below
        // showCount, adds its measured width plus one gap. Once the running total passes the limit
        // it only grows, so every later child is hidden too. With a limit of 200, a gap of 4 and
        // children 60 wide, the totals are 64, 128 and 192, and a fourth child at 256 is hidden. A
        // GONE child counts with the width it was last measured at, so a label hidden by a
        // narrower pass shows again once it fits.
        usedWidth = 0;
        // The limit is the smallest of the given width, the width the parent leaves over and the
        // maximum width.
        leftWidth = Math.min(leftWidth, Math.min(getAvailableMaxWidth(), maxWidth));
        int count = getChildCount();
        // 已累计的标签宽度
        int used = 0;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            int visibility = view.getVisibility();
            if (visibility != View.GONE || showCount > i) {
                // 根据标签量以及最大宽度获取实际显示的宽度
                used += view.getMeasuredWidth() + labelsGap;
                // The index i counts GONE children as well, so showCount caps by child position.
                if (used <= leftWidth && showCount > i) {
                    usedWidth = used;
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 获取可用的最大宽度
     *
     * @return 可用的最大宽度
     */
    public int getAvailableMaxWidth() {
        // 父容器为空 则直接返回最大宽度
        if (getParent() == null) {
            // With no parent there is no limit, and Math.min keeps the caller's width.
            return Integer.MAX_VALUE;
        }
        // 获取父容器padding
        int margin = ((ViewGroup) getParent()).getPaddingLeft() + ((ViewGroup) getParent()).getPaddingRight();
        // 针对标签组存在于横向线性布局中的情况
        if (getParent() instanceof LinearLayout && ((LinearLayout) getParent()).getOrientation() == HORIZONTAL) {
            int siblingsWidth = 0;
            // 累计所有兄弟节点的宽度
            for (int i = 0; i < ((ViewGroup) getParent()).getChildCount(); i++) {
                // 不包括自身
                if (((ViewGroup) getParent()).getChildAt(i) == this) {
                    continue;
                }
                View siblingView = ((ViewGroup) getParent()).getChildAt(i);
                LayoutParams lp = (LayoutParams) siblingView.getLayoutParams();
                int marginSide = lp.leftMargin + lp.rightMargin;
                if (siblingView.getVisibility() != GONE) {
                    // 累计考虑兄弟控件的margin
                    siblingsWidth += siblingView.getMeasuredWidth() + marginSide;
                }
            }
            // This is the parent width minus its horizontal padding and minus every shown
            // sibling's measured width and margins. For example, a parent 360 wide with 16 padding
            // per side and one sibling 100 wide with 8 margin leaves 220.
            return ((ViewGroup) getParent()).getMeasuredWidth() - margin - siblingsWidth;
        }

        // 针对标签组在其他类型布局控件中情况
        return ((ViewGroup) getParent()).getMeasuredWidth();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(refreshTask);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The content width inside this layout's padding, taken from the bounds just assigned.
        int leftW = (r - l) - getPaddingLeft() - getPaddingRight();
        updateVisibleLabels(leftW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 设置标签数据
     *
     * @param labInfos 标签数据
     */
    public void setLabInfos(List<LabInfo> labInfos) {
        this.labInfos = labInfos;
        // Only stores the data. No child views are created or refreshed here.
        labelCount = AppUtils.getCollectionUtils().getSize(this.labInfos);
        showCount = labelCount;
    }

    /**
     * 设置标签组最大占用的宽度
     *
     * @param maxWidth 最大宽度，超出范围时使用默认最大宽度
     */
    public void setMaxWidth(int maxWidth) {
        // Accepts 0 up to the display width inclusive. Negative or larger values fall back to the
        // display width.
        if (maxWidth >= 0 && maxWidth <= defaultMaxWidth) {
            this.maxWidth = maxWidth;
        } else {
            this.maxWidth = defaultMaxWidth;
        }
    }

    @Override
    public void setGravity(int gravity) {
    }
}
