/*
 * Provides one optional banner section of a sectioned list. handleArgs stores a newly passed
 * operation object and marks it pending, and createItemView builds a rounded, center-cropped image
 * view sized from the screen width. onBindItemView loads the image only while an update is
 * pending. getItemCount gives one row only when the object has an image, and a tap opens its jump
 * URL through the router when one is set.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.modulecheckpublish.myselling.model.SimpleOperationVo;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 运营位横幅条目
 */
public class OperationBannerItem extends SectionNekoChild implements View.OnClickListener {

    private ZZSimpleDraweeView bannerView;
    /**
     * Set when handleArgs gets a different object and cleared on bind, so binding again without
     * new data doesn't reload the image.
     */
    protected boolean pendingUpdate = false;
    private SimpleOperationVo operationVo = null;
    private int dp20 = AppUtils.getDimensionProvider().dp2px(20.0F);
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16.0F);
    private int dp8 = AppUtils.getDimensionProvider().dp2px(8.0F);


    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        if (args == null || args.length < 1) {
            return;
        }
        // The check is by reference: the same instance again leaves pendingUpdate false, while a
        // new instance with equal content triggers a reload.
        if (args[0] instanceof SimpleOperationVo && operationVo != args[0]) {
            pendingUpdate = true;
            operationVo = (SimpleOperationVo) args[0];
        }
    }

    @Override
    public View createItemView(ViewGroup parent) {
        // The width is the screen width minus 20dp on each side, and the height keeps a 4.65:1
        // ratio. Example: a 1080px screen at density 3 gives 960 by 206 px (960 / 4.65 = 206.45,
        // truncated).
        int bannerVoWidth = AppUtils.getDeviceInfo().getScreenWidth() - dp20 - dp20;
        bannerView = new ZZSimpleDraweeView(parent.getContext());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(bannerVoWidth, (int) (bannerVoWidth / 4.65f));
        layoutParams.leftMargin = dp20;
        layoutParams.rightMargin = dp20;
        layoutParams.topMargin = dp16;
        layoutParams.bottomMargin = dp8;
        bannerView.setLayoutParams(layoutParams);
        bannerView.setOnClickListener(this);
        GenericDraweeHierarchy hierarchy = bannerView.getHierarchy();
        if (hierarchy != null) {
            // Corners are rounded by 9dp, and center crop fills the box, trimming what overflows.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(9.0F));
            hierarchy.setRoundingParams(roundingParams);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        return bannerView;
    }

    @Override
    public void onBindItemView(View itemView) {
        if (pendingUpdate) {
            pendingUpdate = false;
            // A null object loads from an empty path, and the image is requested for the full
            // screen width.
            bannerView.setImageURI(ImageUrlUtils.getImageUrl(operationVo == null ? "" : operationVo.getOperationImage(),AppUtils.getDeviceInfo().getScreenWidth()));
        }
    }

    @Override
    public void onClick(View v) {
        // A tap with no object or an empty jump URL does nothing.
        if (operationVo != null && !AppUtils.getToolUtils().isEmpty(operationVo.getOperationJumpUrl(), true)) {
            Router.parseUrl(operationVo.getOperationJumpUrl()).navigate(getActivity());
        }
    }

    @Override
    public int getItemCount() {
        return (operationVo != null && !AppUtils.getToolUtils().isEmpty(operationVo.getOperationImage(), true)) ? 1 : 0;
    }
}
