/*
 * Shows up to two image banners side by side, taken from the page data's sell list. handleArgs
 * stores a new list and rewrites each banner's image URL for the item width. It also sets
 * hasNewPage. onBindItemView rebuilds the row's children only while that flag is set, then clears
 * it. onPrepareView computes the item width and height that handleArgs, createBannerView and the
 * layout all read.
 */
package com.ralsavex.check.bussiness.maintab.buy.child;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.maintab.buy.model.Banner;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

public class MidBannerItem extends BuyPageEventHandler {

    private ZZLinearLayout bannerContainer;
    /**
     * This holds the same list instance that buyPageVo returned, so the banners whose image URLs
     * are rewritten in handleArgs are the ones stored in buyPageVo.
     */
    private List<Banner> sellBanners;
    /**
     * This stays 0 until onPrepareView runs. Image URLs rewritten before then are computed with a
     * width of 0.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16);
    private int dp8 = AppUtils.getDimensionProvider().dp2px(8);


    @Override
    public int getItemCount() {
        return AppUtils.getCollectionUtils().isEmpty(sellBanners) ? 0 : 1;
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        List<Banner> newBanners = null;
        if (buyPageVo != null) {
            newBanners = buyPageVo.getSellList();
        }
        // Only a different list reference counts as new data. Passing the same list again skips
        // both the rebuild flag and the URL rewrite, so each banner's URL is adjusted once per
        // list.
        if (sellBanners != newBanners) {
            hasNewPage = true;
            sellBanners = newBanners;
            if (!AppUtils.getCollectionUtils().isEmpty(sellBanners)) {
                for (Banner banner : sellBanners) {
                    banner.setImage(ImageUrlUtils.getImageUrl(banner.getImage(), itemWidth));
                }
            }
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        // Two banners share the screen width after 16dp outer margins and an 8dp gap. For a 1080px
        // screen with dp16=48 and dp8=24: (1080-48-48-24)/2 = 480.
        itemWidth = (AppUtils.getDeviceInfo().getScreenWidth() - dp16 - dp16 - dp8) / 2;
        // Keeps a 163.5:75 aspect ratio. With itemWidth 480: 480*75/163.5 ≈ 220.18, which is
        // truncated to 220px.
        itemHeight = (int) (itemWidth * 75 / 163.5f);
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        bannerContainer = new ZZLinearLayout(parent.getContext());
        bannerContainer.setOrientation(LinearLayout.HORIZONTAL);
        bannerContainer.setGravity(Gravity.CENTER);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dp16, 0, dp16, AppUtils.getDimensionProvider().dp2px(11.5f));
        bannerContainer.setLayoutParams(layoutParams);
        return bannerContainer;
    }

    @Override
    public void onBindItemView(View itemView) {
        // The flag makes repeated binds of unchanged data reuse the existing children instead of
        // recreating image views.
        if (hasNewPage) {
            hasNewPage = false;
            // The old children are cleared before the empty check, so an empty or null new list
            // leaves the row blank. getItemCount also reports 0 in that case.
            bannerContainer.removeAllViews();

            if (AppUtils.getCollectionUtils().isEmpty(sellBanners)) {
                return;
            }

            // at most two banners are shown side by side
            int bannerSize = sellBanners.size();
            if (bannerSize > 2) {
                bannerSize = 2;
            }
            for (int i = 0; i < bannerSize; i++) {
                View subView = createBannerView(sellBanners.get(i), i, bannerSize);
                bannerContainer.addView(subView);
            }
        }
    }

    /**
     * Builds one rounded, center-cropped image sized itemWidth by itemHeight. Only the first
     * banner (index 0) gets the 8dp right margin, which forms the gap between the pair.
     */
    private View createBannerView(Banner banner, int index, int bannerSize) {
        ZZSimpleDraweeView draweeView = new ZZSimpleDraweeView(getActivity());
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        if (hierarchy != null) {
            RoundingParams params = RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(6));
            hierarchy.setRoundingParams(params);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        if (index == 0) {
            linearLayoutParams.rightMargin = dp8;
        }
        draweeView.setLayoutParams(linearLayoutParams);

        ImageUrlUtils.loadImageUrlIfValid(draweeView, banner.getImage());

        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the banner by index in the current sellBanners at click time, not the
                // banner captured when the view was built. Navigation and the MidBannerClick
                // tracking event run only with a parent fragment and a non-empty jump URL.
                Banner banner = AppUtils.getCollectionUtils().getItem(sellBanners, index);
                if (banner != null && parentFragment != null && !TextUtils.isEmpty(banner.getJumpUrl())) {
                    Router.parseUrl(banner.getJumpUrl()).navigate(parentFragment);
                    LegoUtil.trackWithParams("BuyerPage",
                            "MidBannerClick",
                            "pos", String.valueOf(index),
                            "jumpUrl", banner.getJumpUrl());
                }
            }
        });

        return draweeView;
    }

    @Override
    public boolean isNecessary() {
        return false;
    }
}
