/*
 * Extends the avatar-with-badge layout with a full-size border drawee view, which is added first
 * and starts hidden, so it sits beneath the avatar and the badge. On each size change, the avatar
 * is resized to 30/41 of the layout in each dimension, rounded and matched to the layout's parity.
 * The badge is inset from the bottom-right corner by a rounded eighth of the width.
 */
package com.ralsavex.uilib.labinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.ralsavex.uilib.image.ZZSimpleDraweeView;

/**
 * 头像带角标带外边框的控件
 */

public class ZZPhotoWithConnerAndBorderLayout extends ZZLabelWithPhotoLayout {
    /**
     * 外边框
     */
    protected ZZSimpleDraweeView borderView;
    /**
     * 头像尺寸比例的分母
     */
    protected int ratioDivisor = 41;

    /**
     * 头像尺寸比例的分子
     */
    protected int ratioScale = 30;

    public ZZPhotoWithConnerAndBorderLayout(Context context) {
        super(context);
    }

    public ZZPhotoWithConnerAndBorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZPhotoWithConnerAndBorderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        // 初始化外边框
        initBorderView(context, attrs, defStyleAttr);
        // This runs from the superclass constructor, before this class's field initializers. The
        // border is added first so it is the bottom child, and code here must not read
        // ratioDivisor or ratioScale, which are still 0 at that point.
        super.initViews(context, attrs, defStyleAttr);
    }

    private void initBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        borderView = new ZZSimpleDraweeView(context);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(borderView, lp);

        // 设置伸展模式
        if (borderView.getHierarchy() == null) {
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(getResources())
                            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

            GenericDraweeHierarchy hierarchy = builder.build();
            borderView.setHierarchy(hierarchy);
        }

        borderView.setVisibility(GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPhotoSize();
    }

    private void layoutPhotoSize() {
        // 角标的右、下边距为宽度的1/8（四舍五入）
        int margin = getWidth() / 8 + (getWidth() % 8 >= 4 ? 1 : 0);
        int photoSizeW = getWidth() * ratioScale;
        int photoSizeH = getHeight() * ratioScale;

        int base = ratioDivisor / 2;

        RelativeLayout.LayoutParams photoLp = (LayoutParams) photoView.getLayoutParams();
        // This rounds width * 30 / 41. A width of 100 gives 3000 / 41 = 73 with remainder 7, and 7
        // is not above the base of 20, so the result is 73.
        photoLp.width = photoSizeW / ratioDivisor + (photoSizeW % ratioDivisor > base ? 1 : 0);
        photoLp.height = photoSizeH / ratioDivisor + (photoSizeH % ratioDivisor > base ? 1 : 0);

        // 使头像宽高与控件宽高的奇偶性一致，便于居中
        if (getWidth() % 2 == 0) {
            // The parity fix only ever decrements. For an even width of 100, the 73 becomes 72,
            // leaving 14 on each side.
            if (photoLp.width % 2 != 0) photoLp.width--;
        } else {
            if (photoLp.width % 2 == 0) photoLp.width--;
        }

        if (getHeight() % 2 == 0) {
            if (photoLp.height % 2 != 0) photoLp.height--;
        } else {
            if (photoLp.height % 2 == 0) photoLp.height--;
        }

        MarginLayoutParams connerLp = (MarginLayoutParams) connerView.getLayoutParams();
        {
            connerLp.setMargins(0, 0, margin, margin);
        }

        photoView.setLayoutParams(photoLp);
        connerView.setLayoutParams(connerLp);

        photoView.setVisibility(VISIBLE);

        // 下一帧重新布局头像
        post(new Runnable() {
            @Override
            public void run() {
                photoView.requestLayout();
            }
        });
    }
}
