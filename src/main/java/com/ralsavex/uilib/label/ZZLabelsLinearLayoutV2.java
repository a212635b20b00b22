/*
 * Shows, on every layout, as many leading children of a horizontal row as fit, and can shift its
 * drawing right by the unused width. onLayout calls setLabelsData, which takes the smaller of this
 * view's width and the room the parent leaves. It walks the first min(labels.size(), labelLimit)
 * children, adding each measured width plus the gap and hiding those past the limit. It records
 * maxWidth and visibleWidth, and draw translates the canvas by their difference when offsetEnabled
 * is set.
 */
package com.ralsavex.uilib.label;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.storagelibrary.dao.LabInfo;
import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.common.ZZLinearLayout;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 标签的LinearLayout,以下特点需要注意
 * 1.只支持一排
 * 2.不支持固定显示不同类型的标签，有多少显示多少
 */
@Deprecated
public class ZZLabelsLinearLayoutV2 extends ZZLinearLayout {

    /**
     * Pixel gap counted after each child in the width sums.
     */
    private int labelGap = getResources().getDimensionPixelSize(AppResIds.dimen.labels_gap);
    private List<LabInfo> labels;

    private int labelLimit;
    private boolean offsetEnabled;
    private Runnable refreshTask;

    public ZZLabelsLinearLayoutV2(Context context) {
        this(context, null);
    }

    public ZZLabelsLinearLayoutV2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        //对齐方式
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        refreshTask = new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        };
        setBackgroundColor(AppUtils.resources().getColor(AppResIds.color.transparent));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int layoutMaxWidth = Integer.MAX_VALUE;

    public void setLayoutMaxWidth(int layoutMaxWidth) {
        // Takes dp and stores pixels.
        this.layoutMaxWidth = AppUtils.dimens().dp2px(layoutMaxWidth);
    }

    /**
     * Sums each valid label's width scaled to a 15dp height, converting to pixels per label. Gaps
     * are not included, and zero-height labels add nothing. Example: labels of 60x20 and 30x30
     * give dp2px(45) + dp2px(15).
     */
    public int getInnersWidth() {
        int realWidth = 0;
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                LabInfo labelInfo = labels.get(i);
                if (!LabelUtils.isValid(labelInfo)) {
                    continue;
                }
                //15为标签高度
                if (labelInfo.getHeight() > 0) {
                    float widthTemp = 0;
                    if (labelInfo.getHeight() > 0) {
                        widthTemp = labelInfo.getWidth() / Float.valueOf(labelInfo.getHeight()) * 15;
                    }
                    realWidth = realWidth + AppUtils.dimens().dp2px(widthTemp);
                }
            }
        }
        return realWidth;
    }

     int maxWidth;
     int visibleWidth;

    /**
     * The running total also counts hidden children, so once one child overflows, every later
     * child up to labelsCount is hidden too. Example: with a limit of 100 and children of 40 plus
     * a gap of 10, the totals are 50 and 100 (shown), then 150 (hidden).
     */
    private void setLabelsData(final int maxAvaialbeWidth) {
        maxWidth = getAvailableMaxWidth();
        int availableMaxWidth = Math.min(maxWidth, maxAvaialbeWidth);
        int hiddenCount = 0;
        visibleWidth = 0;
        if (AppUtils.lists().getSize(labels) > 0) {
            // Children are indexed like labels, so the first labelsCount children are the ones
            // whose visibility is decided. Children after them keep their current visibility.
            final int labelsCount = Math.min(labels.size(), labelLimit);
            int totalWidth = 0;
            for (int i = 0; i < labelsCount; i++) {
                final View child = getChildAt(i);
                totalWidth += child.getMeasuredWidth() + labelGap;
                if (totalWidth <= availableMaxWidth) {
                    visibleWidth += child.getMeasuredWidth() + labelGap;
                    child.setVisibility(VISIBLE);
                } else {
                    child.setVisibility(GONE);
                    hiddenCount++;
                }
            }
        }
        // When nothing is hidden, visibleWidth equals maxWidth, which makes the draw offset 0.
        if (hiddenCount == 0) {
            visibleWidth = maxWidth;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(refreshTask);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, using this view's own laid-out width as the upper bound.
        setLabelsData(right - left);
    }

    @Override
    public void draw(Canvas canvas) {
        // Shifts everything drawn, background included, right by the offset. save and restore keep
        // the translation from carrying over to later drawing on the same canvas.
        canvas.save();
        canvas.translate(getOffsetViewWidth(), 0);
        super.draw(canvas);
        canvas.restore();
    }




    /**
     * 右边间距
     */
    public void setMarignRight(int labelGap) {
        this.labelGap = labelGap;
    }

    /**
     * Width left for this view inside its parent, or Integer.MAX_VALUE when there is no parent. In
     * a horizontal LinearLayout it subtracts the parent's padding, the width plus margins of each
     * other non-GONE child, and this view's own margins. Example: 720 - (20+20) - (200+10) - 0 =
     * 470. Any other parent subtracts only this view's margins. Both casts need margin layout
     * params.
     */
    public int getAvailableMaxWidth() {
        if (getParent() == null) {
            return Integer.MAX_VALUE;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int leftLp = lp.leftMargin + lp.rightMargin;
        int margins = ((ViewGroup) this.getParent()).getPaddingLeft() + ((ViewGroup) this.getParent()).getPaddingRight();
        if (getParent() instanceof LinearLayout) {
            if (((LinearLayout) getParent()).getOrientation() == HORIZONTAL) {
                int childTotalWith = 0;
                int count = ((ViewGroup) getParent()).getChildCount();
                for (int i = 0; i < count; i++) {
                    if (((ViewGroup) getParent()).getChildAt(i) != this) {
                        final View child = ((ViewGroup) getParent()).getChildAt(i);
                        LayoutParams lpChild = (LayoutParams) child.getLayoutParams();
                        int margin = lpChild.leftMargin + lpChild.rightMargin;
                        if (child.getVisibility() != GONE) {
                            childTotalWith += (child.getMeasuredWidth() + margin);
                        }
                    }
                }
                return ((ViewGroup) getParent()).getMeasuredWidth() - margins - childTotalWith - leftLp;
            } else {
                return ((ViewGroup) getParent()).getMeasuredWidth() - leftLp;
            }

        } else {
            return ((ViewGroup) getParent()).getMeasuredWidth() - leftLp;
        }

    }

    /**
     * Horizontal room left unused by the visible children and their gaps when offsetEnabled is
     * set, otherwise 0. It uses the values from the last setLabelsData call.
     */
    public int getOffsetViewWidth() {
        if (offsetEnabled) {
            return maxWidth - visibleWidth;
        }
        return 0;
    }


}
