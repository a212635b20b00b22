/*
 * Holds a photo view and, over its bottom-right corner, a smaller corner label image. The
 * constructors that take attributes build both children and pass the same attributes to the photo.
 * setConnerData picks the label at defaultPosition through LabelUtils.findLabel, sizes the corner
 * to cornerSize height with the label's aspect ratio, and loads its image. When no label matches,
 * it hides the corner. setConnerViewSize later rescales the corner from the last label found.
 */
package com.ralsavex.uilib.label;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.ralsavex.storagelibrary.dao.LabInfo;
import com.ralsavex.uilib.common.ZZRelativeLayout;
import com.ralsavex.uilib.image.ZZSimpleDraweeView;
import com.ralsavex.uilib.labinfo.LabImageLoader;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 带角标的一张图片
 */
@Deprecated
public class ZZPhotoWithConnerLayout extends ZZRelativeLayout {
    /**
     * Label position matched when choosing the corner label, following the same meaning as LabInfo
     * positions.
     */
    private int defaultPosition = 1;
    private ZZSimpleDraweeView photoView;
    private ZZSimpleDraweeView cornerView;
    public static final int cornerSmallSize = AppUtils.dimens().dp2px(12);//角标小尺寸
    public static final int cornerDefaultSize = AppUtils.dimens().dp2px(15);//角标默认尺寸
    private LabInfo labelInfo;
    /**
     * Starts at cornerDefaultSize. It is the corner view's height and the base its width is scaled
     * from.
     */
    private int cornerSize = cornerDefaultSize;

    /**
     * Adds no children, so photoView and cornerView stay null with this constructor.
     */
    public ZZPhotoWithConnerLayout(Context context) {
        super(context);
    }

    public ZZPhotoWithConnerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context, attributeSet,0);
    }

    public ZZPhotoWithConnerLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context, attributeSet, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attributeSet, int defStyleAttr) {
        photoView = new ZZSimpleDraweeView(context, attributeSet, defStyleAttr);
        ViewCompat.setLayerType(photoView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        // A newly built view has no parent, so this branch runs here. The params come from the
        // same attributes, so sizes given in XML apply to the photo.
        if (photoView.getParent() == null) {
            RelativeLayout.LayoutParams params = generateLayoutParams(attributeSet);
            params.setMargins(0, 0, 0, 0);
            addView(photoView,params);

            GenericDraweeHierarchy hierarchy = null;
            if (photoView.getHierarchy() != null) {
                hierarchy = photoView.getHierarchy();
            } else {
                hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
                photoView.setHierarchy(hierarchy);
            }
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            photoView.setVisibility(VISIBLE);
        }


        // The corner is added after the photo, so it draws above it, anchored to the bottom-right
        // corner. It stays a cornerSize square until a label sets its width.
        cornerView = new ZZSimpleDraweeView(context);
        LayoutParams layoutParams = (LayoutParams) cornerView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(cornerSize, cornerSize);
            cornerView.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = cornerSize;
            layoutParams.height = cornerSize;
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(cornerView);
    }

    /**
     * Rescales the corner to the given height while keeping the last label's aspect ratio. It does
     * nothing before a label is found or when that label's height is 0. Example: a 40x20 label
     * with size 12 gives a 24x12 corner.
     */
    public void setConnerViewSize(int size) {
        if (cornerView != null && cornerView.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = cornerView.getLayoutParams();
            if (labelInfo == null) {
                return;
            }
            int imageWidth = labelInfo.getWidth();
            int imageHeight = labelInfo.getHeight();
            if (imageHeight == 0) {
                return;
            }
            layoutParams.height = size;
            layoutParams.width = (int) (imageWidth * 1.0f / imageHeight * size);
            cornerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns cornerSize, which can differ from the corner's current height after
     * setConnerViewSize.
     */
    public int getConnerViewDefaultSize() {
        return cornerSize;
    }

    /**
     * Height is reset to cornerSize on every call, and a zero label height keeps the previous
     * width. Example: a 30x15 label with cornerSize 45px gives a 90px-wide corner.
     */
    private void setConnerData(List<LabInfo> labels) {
        LabInfo info = LabelUtils.findLabel(labels, defaultPosition);

        if (info != null) {
            labelInfo = info;
            //设置图片大小
            ViewGroup.LayoutParams layoutParams = cornerView.getLayoutParams();
            layoutParams.height = cornerSize;
            if (info.getHeight() > 0) {
                layoutParams.width = (int) (info.getWidth() * 1.0f / info.getHeight() * cornerSize);
            }
            LabImageLoader.loadImage(cornerView, info.getLabelImage());
            cornerView.setVisibility(VISIBLE);
        } else {
            labelInfo = null;
            cornerView.setVisibility(GONE);
        }

    }


    public int getmDefaultPosition() {
        return defaultPosition;
    }

    /**
     * 跟 {@link LabInfo#getPosition()} 标签的位置 一样的定义
     */
    public void setmDefaultPosition(int defaultPosition) {
        // Takes effect at the next setConnerData call. The corner already shown is not refreshed.
        this.defaultPosition = defaultPosition;
    }

    public ZZSimpleDraweeView getmConnerView() {
        return cornerView;
    }

    public ZZSimpleDraweeView getmPhotoView() {
        return photoView;
    }
}
