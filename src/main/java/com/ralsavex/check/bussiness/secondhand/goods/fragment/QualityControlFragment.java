/*
 * Shows a quality-control banner image in the goods detail list when the detail carries a
 * quality-control object with a non-blank image URL. handleArgs keeps that object and raises the
 * inherited visible flag only when it differs by identity from the one held. getItemCount turns
 * the banner on or off, createItemView builds a rounded image at a fixed ratio that is clickable
 * as a whole, and onBindItemView loads the screen-width image while visible is set. A tap routes
 * through the object's jump URL when that is not blank.
 */
package com.ralsavex.check.bussiness.secondhand.goods.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.secondhand.goods.fragment.detail.GoodsDetailDelegate;
import com.ralsavex.check.bussiness.secondhand.goods.vo.QualityControlVo;
import com.ralsavex.check.bussiness.secondhand.goods.vo.SHGoodsDetailVo;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 描述：质检条幅
 */
public class QualityControlFragment extends GoodsDetailDelegate implements View.OnClickListener {

    private View mView;
    /**
     * Last quality-control object taken from a detail; null hides the banner through getItemCount.
     */
    private QualityControlVo qualityControl;
    private ZZSimpleDraweeView imageView;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // Cleared up front so that rejected args leave the banner unbound.
        visible = false;
        if (args == null || args.length < 1 || !(args[0] instanceof SHGoodsDetailVo) ) {
            return;
        }

        SHGoodsDetailVo goodsDetail;
        goodsDetail = (SHGoodsDetailVo) args[0];
        // A different quality-control object, null included, sets visible and replaces the
        // previous one; the same instance again is skipped.
        if (qualityControl == goodsDetail.getQualityControl()) {
            return;
        }

        visible = true;
        qualityControl = goodsDetail.getQualityControl();
    }

    @Override
    public boolean isNecessary() {
        return false;
    }

    @Override
    public int getItemCount() {
        // One banner, or none when the object is null or its image URL is empty under the tool
        // check.
        return qualityControl == null
                || AppUtils.getToolUtils().isEmpty(qualityControl.getImageUrl(), true) ? 0 : 1;
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.h3, parent, false);
        imageView = (ZZSimpleDraweeView) mView.findViewById(R.id.io);
        // Width over height is 4.25, so a 425px-wide banner is 100px tall.
        imageView.setAspectRatio(4.25f);
        GenericDraweeHierarchy draweeHierarchy;
        // An existing hierarchy is reused so only its rounding changes; otherwise a new one is
        // built and set.
        if (imageView.getHierarchy() != null) {
            draweeHierarchy = imageView.getHierarchy();
        } else
        {
            draweeHierarchy = new GenericDraweeHierarchyBuilder(imageView.getResources()).build();
            imageView.setHierarchy(draweeHierarchy);

        }

        RoundingParams roundingParams = new RoundingParams();
        // The same 3dp radius is set on all four corners.
        roundingParams.setCornersRadius(AppUtils.getDimensionProvider().dp2px(3.0F));
        draweeHierarchy.setRoundingParams(roundingParams);

        mView.setOnClickListener(this);
        mView.setLayoutParams(createFullSpanLayoutParams());
        return mView;
    }

    @Override
    public void onBindItemView(View view) {
        // visible is not lowered here, so every bind while it stays set loads the image again.
        if (visible) {
            imageView.setImageURI(
                    ImageUrlUtils.getImageUrl(qualityControl == null ? "" : qualityControl.getImageUrl(),
                            AppUtils.getDeviceInfo().getScreenWidth()));
        }
    }


    @Override
    public void onClick(View v) {
        if (qualityControl != null
                && !AppUtils.getToolUtils().isEmpty(qualityControl.getJumpUrl(), true)) {
            Router.parseUrl(qualityControl.getJumpUrl()).navigate(getActivity());
        }
    }
}
