/*
 * Shows a single full-width rounded image banner, taken from the page data's singleBanner.
 * handleArgs stores a changed banner, sets hasNewPage and rewrites its image URL for itemWidth.
 * onBindItemView loads the image and attaches the click listener only when that flag is set, then
 * clears it. onPrepareView must run first to give itemWidth and itemHeight their values.
 */
package com.ralsavex.check.bussiness.maintab.buy.child;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.maintab.buy.model.Banner;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class SingleBannerItem extends BuyPageEventHandler {

    private ZZSimpleDraweeView draweeView;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * A reference to the object held in buyPageVo, so the image URL rewrite in handleArgs also
     * changes that object.
     */
    private Banner banner;
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16);

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        Banner newBanner = null;
        if (buyPageVo != null) {
            newBanner = buyPageVo.getSingleBanner();
        }
        // The change check compares references, so the same banner object passed again is neither
        // rewritten nor rebound.
        if (banner != newBanner) {
            hasNewPage = true;
            banner = newBanner;
            if (banner != null) {
                // Uses itemWidth as it stands at this moment. That value is 0 if handleArgs runs
                // before onPrepareView.
                banner.setImage(ImageUrlUtils.getImageUrl(banner.getImage(), itemWidth));
            }
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        itemWidth = AppUtils.getDeviceInfo().getScreenWidth() - dp16 - dp16;
        // Keeps a 335:75 aspect ratio. For a 1080px screen with dp16=48, the width is 984 and the
        // height is 984*75/335 ≈ 220.29, truncated to 220px.
        itemHeight = (int) (itemWidth * 75 / 335f);
        startLoad(1);
    }

    @Override
    public int getItemCount() {
        return banner == null ? 0 : 1;
    }

    @Override
    public View createItemView(ViewGroup parent) {
        draweeView = new ZZSimpleDraweeView(parent.getContext());
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        if (hierarchy != null) {
            RoundingParams params = RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(6));
            hierarchy.setRoundingParams(params);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        // The 16dp side margins match the width subtraction in onPrepareView, centering the image
        // on screen.
        layoutParams.rightMargin = dp16;
        layoutParams.leftMargin = dp16;
        layoutParams.bottomMargin = AppUtils.getDimensionProvider().dp2px(11.5f);
        draweeView.setLayoutParams(layoutParams);
        return draweeView;
    }

    @Override
    public void onBindItemView(View itemView) {
        // If banner becomes null, the old image and listener stay on the view. getItemCount
        // returns 0 in that case, so the row is not shown.
        if (hasNewPage) {
            hasNewPage = false;
            if (banner != null) {
                ImageUrlUtils.loadImageUrlIfValid(draweeView, banner.getImage());

                draweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads the banner field when clicked, so it follows whatever
                        // banner handleArgs stored last.
                        if (banner != null && parentFragment != null) {
                            Router.parseUrl(banner.getJumpUrl()).navigate(parentFragment);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean isNecessary() {
        return false;
    }
}
