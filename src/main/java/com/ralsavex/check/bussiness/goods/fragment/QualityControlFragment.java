/*
 * Shows a single quality-control image with rounded corners and opens its URL when tapped.
 * handleArgs takes the QualityControlVo from goodsDetailVo and raises dirty when the instance
 * changes. onBindItemView loads the image only while dirty is set. getItemCount hides the module
 * when there is no object or no image string.
 */
package com.ralsavex.check.bussiness.goods.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.goods.model.QualityControlVo;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * Description : 质控图片
 */
public class QualityControlFragment extends DetailBaseFragment implements View.OnClickListener {
    private View mView;
    private QualityControlVo qualityControl;
    private ZZSimpleDraweeView qualityImage;

    @Override
    public int getItemCount() {
        // Hidden when the object is null or when getToolUtils().isEmpty with true reports the
        // image string as empty.
        return qualityControl == null || AppUtils.getToolUtils().isEmpty(qualityControl.getQualityControlImage(), true) ? 0 : 1;
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public void handleArgs(Object... data) {
        super.handleArgs(data);
        dirty = false;
        // A different instance, null included, raises dirty and replaces the previous one.
        if (goodsDetailVo != null && qualityControl != goodsDetailVo.getQualityControl()) {
            dirty = true;
            qualityControl = goodsDetailVo.getQualityControl();
        }
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.h3, parent, false);
        qualityImage = (ZZSimpleDraweeView) mView.findViewById(R.id.io);
        // Height follows width at 4.25 to 1; for example, a 1080px-wide view is about 254px tall.
        qualityImage.setAspectRatio((float)4.25);
        GenericDraweeHierarchy hierarchy;
        // Reuses the view's existing hierarchy so that only its rounding changes; a new hierarchy
        // is built and set only when none exists.
        if (qualityImage.getHierarchy() != null) {
            hierarchy = qualityImage.getHierarchy();
        } else {
            hierarchy = new GenericDraweeHierarchyBuilder(qualityImage.getResources()).build();
            qualityImage.setHierarchy(hierarchy);
        }
        RoundingParams roundingParams = new RoundingParams();
        // All four corners get a 3dp radius, converted to pixels.
        roundingParams.setCornersRadius(AppUtils.getDimensionProvider().dp2px(3));
        hierarchy.setRoundingParams(roundingParams);
        // The whole item view, not just the image, routes taps to onClick.
        mView.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onBindItemView(View rootView) {
        if (dirty) {
            // The image is requested at the screen width in pixels; a null qualityControl falls
            // back to an empty path.
            qualityImage.setImageURI(ImageUrlUtils.getImageUrl(qualityControl == null ?
                    "" : qualityControl.getQualityControlImage(), AppUtils.getDeviceInfo().getScreenWidth()));
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation from the activity needs a non-empty URL, but GuidePicClick is tracked on
        // every tap.
        if (qualityControl != null && !AppUtils.getToolUtils().isEmpty(qualityControl.getQualityControlUrl(), true)) {
            Router.parseUrl(qualityControl.getQualityControlUrl()).navigate(getActivity());
        }
        trackEvent("GuidePicClick");
    }

    @Override
    public boolean isNecessary() {
        return false;
    }
}
