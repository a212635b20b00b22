/*
 * A relative layout that stacks a centred avatar drawee view and a smaller badge drawee view
 * pinned to the bottom-right corner. Each constructor calls initViews after the superclass
 * constructor, and that method builds both children, so an override can add views before or after
 * them. Badge data is kept in labInfo, and setConnerViewSize reads that stored label to scale the
 * badge to a given height while keeping the label's aspect ratio.
 */
package com.ralsavex.uilib.labinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.dortefen.ralsavex.dao.LabInfo;
import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.common.ZZRelativeLayout;
import com.ralsavex.uilib.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

/**
 * 头像带角标的控件
 * <p>
 * 继载后可重写{@link #getConnerView()}放置角标的控件自定义角标控件对外展示
 */

public class ZZLabelWithPhotoLayout extends ZZRelativeLayout {
    /**
     * A 12dp spacing in pixels, computed once when the class is initialized.
     */
    public static final int defaultMargin = AppUtils.getDimensionProvider().dp2px(12f);

    /**
     * The default badge side, 15dp in pixels, used to size the badge view when it is created.
     */
    public static final int defaultConnerSize = AppUtils.getDimensionProvider().dp2px(15f);

    /**
     * 用户头像
     */
    protected ZZSimpleDraweeView photoView;
    /**
     * 角标控件
     */
    protected ZZSimpleDraweeView connerView;

    /**
     * 标签数据
     */
    protected LabInfo labInfo;

    /**
     * The badge starts square at this size, and getConnerViewDefaultSize reports this value.
     */
    private int connerViewSize = defaultConnerSize;

    public ZZLabelWithPhotoLayout(Context context) {
        super(context);

        initViews(context, null, 0);
    }

    public ZZLabelWithPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs, 0);
    }

    public ZZLabelWithPhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs, defStyleAttr);
    }

    protected void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        // The avatar gets this layout's own attributes and style, so drawee attributes declared on
        // this layout in XML configure the avatar too.
        photoView = new ZZSimpleDraweeView(context, attrs, defStyleAttr);

        // With attributes, the avatar's params come from the same XML. Its margins are then zeroed
        // so only the centring rule places it.
        RelativeLayout.LayoutParams lp = attrs != null ? generateLayoutParams(attrs)
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        lp.addRule(ZZRelativeLayout.CENTER_IN_PARENT);

        addView(photoView, lp);

        // 若没有设置hierarchy 则加载默认头像作为占位图
        if (photoView.getHierarchy() == null) {
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(getResources())
                            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                            .setPlaceholderImage(AppResIds.drawable.ic_user_default);
            GenericDraweeHierarchy hierarchy = builder.build();
            photoView.setHierarchy(hierarchy);
        }

        // 角标放在右下角
        connerView = new ZZSimpleDraweeView(context);
        ZZRelativeLayout.LayoutParams connerLp = new ZZRelativeLayout.LayoutParams(connerViewSize, connerViewSize);
        connerLp.addRule(ALIGN_PARENT_BOTTOM);
        connerLp.addRule(ALIGN_PARENT_RIGHT);

        addView(connerView, connerLp);
    }

    /**
     * 设置标签数据
     *
     * @param labInfo 标签数据
     */
    private void setConnerData(LabInfo labInfo) {
        // A null label hides the corner. Otherwise each side is half the label's size, read as dp:
        // a 60x30 label becomes 30dp by 15dp. The label is kept for setConnerViewSize.
        this.labInfo = labInfo;
        if (labInfo != null) {
            String labelUrl = labInfo.getLabelUrl();
            ViewGroup.LayoutParams lp = connerView.getLayoutParams();
            // 计算实际显示高度
            float sizeOfHeight = labInfo.getHeight() * 1.0f / 2;
            float sizeOfWidth = labInfo.getWidth() * 1.0f / 2;

            // The params object is edited in place with no setLayoutParams call, so the new size
            // applies at the next layout pass.
            lp.height = AppUtils.getDimensionProvider().dp2px(sizeOfHeight);
            lp.width = AppUtils.getDimensionProvider().dp2px(sizeOfWidth);

            LabImageLoader.loadImage(connerView, labelUrl);
            connerView.setVisibility(VISIBLE);
        } else {
            connerView.setVisibility(GONE);
        }
    }

    /**
     * 设置角标高度，宽度会按实际标签比例改变
     *
     * @param height 角标高度
     */
    public void setConnerViewSize(int height) {
        // Returns with nothing changed when the badge has no layout params, when no label was set,
        // or when the label height is zero, which would otherwise divide by zero in the ratio.
        if (connerView == null || connerView.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = connerView.getLayoutParams();
        if (labInfo == null) {
            return;
        }
        int labWidth = labInfo.getWidth();
        int labHeight = labInfo.getHeight();

        if (labHeight == 0) {
            return;
        }
        lp.height = height;
        // The width keeps the label's aspect ratio: a 60x30 label at a height of 40 gives 60 / 30
        // * 40 = 80. The height is taken as pixels here, while setConnerData converts from dp.
        lp.width = (int) (labWidth * 1.0F / labHeight * height);
        connerView.setLayoutParams(lp);
    }

    /**
     * 获取Corner View默认大小
     *
     * @return corner view 默认大小
     */
    public int getConnerViewDefaultSize() {
        // Returns the size set at creation, not the size after setConnerData or setConnerViewSize.
        return this.connerViewSize;
    }

    /**
     * 获取角标控件
     *
     * @return corner view
     */
    public ZZSimpleDraweeView getConnerView() {
        return connerView;
    }
}
