/*
 * Shows an operation banner as a single-row section of a sectioned list: handleArgs receives the
 * SimpleOperationVo, getItemCount shows the row only when the banner has an image, createItemView
 * builds a rounded, full-width image with margins, and onBindItemView loads the image only when
 * handleArgs saw a different object. A tap opens the banner's jump URL through the router.
 */
package com.ralsavex.modulecheckpublish.myselling.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.checkorder.base.view.CheckSimpleDraweeView;
import com.ralsavex.modulecheckpublish.myselling.model.SimpleOperationVo;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class SellingOperationViewHolder extends SectionNekoChild implements View.OnClickListener {

    private ZZSimpleDraweeView operationImage;
    /**
     * Set when handleArgs receives a different object and cleared after the image loads, so
     * rebinding the same data does not reload the image.
     */
    protected boolean isDirty = false;
    private SimpleOperationVo operationVo = null;

    private int dp20 = AppUtils.getDimensionProvider().dp2px(20f);
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16f);
    private int dp8 = AppUtils.getDimensionProvider().dp2px(8f);

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        if (args != null && args.length >= 1 && args[0] instanceof SimpleOperationVo) {
            // The check is by reference: an equal but new object still marks the row dirty.
            if (this.operationVo != args[0]) {
                this.isDirty = true;
            }
            this.operationVo = (SimpleOperationVo)args[0];
        }
    }

    @Override
    public View createItemView(ViewGroup parent) {
        // Width is the screen width less 20dp on each side; with a 1080px screen and dp20 = 60px,
        // that gives 960px, and the height is 960 / 4.65, cut to 206px.
        int imageWidth = AppUtils.getDeviceInfo().getScreenWidth() - dp20 - dp20;

        operationImage = new CheckSimpleDraweeView(parent.getContext());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(imageWidth, (int)(imageWidth / 4.65f));
        layoutParams.leftMargin = dp20;
        layoutParams.rightMargin = dp20;
        layoutParams.topMargin = dp16;
        layoutParams.bottomMargin = dp8;
        operationImage.setLayoutParams(layoutParams);
        operationImage.setOnClickListener(this);
        final GenericDraweeHierarchy hierarchy = operationImage.getHierarchy();
        if (null != hierarchy) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(9f)));
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        return operationImage;
    }

    @Override
    public void onBindItemView(View itemView) {
        // Loads the image scaled for the screen width; a null operationVo yields an empty path.
        if (isDirty) {
            isDirty = false;
            operationImage.setImageURI(ImageUrlUtils.getImageUrl(operationVo == null ? "" : operationVo.getOperationImage(),
                    AppUtils.getDeviceInfo().getScreenWidth()));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing unless a jump URL is present.
        if (operationVo != null && !AppUtils.getToolUtils().isEmpty(operationVo.getOperationJumpUrl(), true)) {
            Router.parseUrl(operationVo.getOperationJumpUrl()).navigate(getActivity());
        }
    }

    @Override
    public int getItemCount() {
        // With no image the section has no row at all, so nothing is created or bound.
        if (operationVo == null  || AppUtils.getToolUtils().isEmpty(operationVo.getOperationImage(), true)) {
            return 0;
        }
        return 1;
    }
}
