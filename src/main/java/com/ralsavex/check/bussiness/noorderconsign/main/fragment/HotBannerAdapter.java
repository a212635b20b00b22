/*
 * Builds one list section that shows the home data's banners as rounded, center-cropped images.
 * handleArgs takes a new NOCHomeData, keeps its banner module and rewrites each banner's image URL
 * for the computed item width. getItemCount shows the section only when banners exist.
 * onBindItemView turns the banners into image views inside the flexbox container. It rebuilds them
 * only when dataChanged is set, which happens on new data or a freshly inflated view. A single
 * banner spans the full width; two or more are laid out at half width with a gap.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.check.R;
import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.maintab.buy.model.Banner;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCHomeData;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCModuleResp;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
* 热门banner区
*/
public class HotBannerAdapter extends SectionNekoChild {
    /**
     * Root of the inflated item; createItemView looks up the container and title view inside it.
     */
    private View mView;

    private FlexboxLayout bannerContainer;
    private ZZTextView titleView;

    private NOCHomeData homeData = null;
    private NOCModuleResp<Banner> bannerModule;
    /**
     * Set when new data arrives or a new item view is created, and cleared by the next bind, so
     * repeated binds with the same data keep the existing child views.
     */
    protected boolean dataChanged = false;

    /**
     * Half-width banner size in pixels, computed in onPrepareView; both stay 0 until then.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    private int dp20 = AppUtils.getDimensionProvider().dp2px(20f);
    private int dp9 = AppUtils.getDimensionProvider().dp2px(9f);
    private int dp11 = AppUtils.getDimensionProvider().dp2px(11f);

    @Override
    public void onPrepareView() {
        super.onPrepareView();

        // Two columns share the screen width minus the two dp20 edge insets and one dp9 gap. For
        // example, with dp20 = 60 px and dp9 = 27 px on a 1080 px screen: (1080 - 60 - 60 - 27) /
        // 2 = 466 by integer division, and 466 * 76.5 / 167.5 truncates to 212.
        itemWidth = (AppUtils.getDeviceInfo().getScreenWidth() - dp20 - dp20 - dp9) / 2;
        itemHeight = (int) (itemWidth * 76.5f / 167.5f);

        startLoad(1);
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // Silently ignores calls without a NOCHomeData as the first argument.
        if(args == null || args.length < 1 || !(args[0] instanceof NOCHomeData)) {
            return;
        }

        // Compares by reference, so passing the same instance again skips both the rebuild and the
        // URL rewrite; an equal but new instance triggers both.
        if(homeData != args[0]) {
            dataChanged = true;
            homeData = (NOCHomeData) args[0];
            bannerModule = homeData.getBanners();
            if(bannerModule != null
                    && !AppUtils.getCollectionUtils().isEmpty(bannerModule.getData())) {
                for(Banner bannerItem : bannerModule.getData()) {
                    // Rewrites the image URL on each Banner object in place, sized by itemWidth as
                    // it stands when this runs.
                    bannerItem.setImage(ImageUrlUtils.getImageUrl(bannerItem.getImage(), itemWidth));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The whole section is a single item holding every banner, or nothing at all when the
        // module or its list is empty.
        return (bannerModule == null || AppUtils.getCollectionUtils().isEmpty(bannerModule.getData())) ? 0 : 1;
    }

    @Override
    public View createItemView(ViewGroup viewGroup) {
        mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ff, viewGroup, false);
        // A new view has no banner children yet, so the flag forces the next bind to fill it even
        // if the data is unchanged.
        dataChanged = true;
        bannerContainer = mView.findViewById(R.id.q5);
        titleView = mView.findViewById(R.id.q6);
        return mView;
    }

    @Override
    public void onBindItemView(View itemView) {
        // Views are rebuilt only after new data or a new item view; later binds keep the existing views.
        if(dataChanged && bannerModule != null) {
            dataChanged = false;
            titleView.setText(bannerModule.getTitle());
            // Clears earlier children so that a rebuild replaces the banners rather than appending
            // duplicates.
            bannerContainer.removeAllViews();
            if(bannerModule == null || AppUtils.getCollectionUtils().isEmpty(bannerModule.getData())) {
                return;
            }
            int bannerCount = bannerModule.getData().size();
            // Exactly one banner uses the wide single layout; every other count goes through the
            // half-width grid.
            if(bannerCount == 1) {
                bannerContainer.addView(createSingleBannerItem(bannerModule.getData().get(0), 0, bannerCount));
            } else {
                for(int i = 0; i < bannerCount; i++) {
                    bannerContainer.addView(createMultiBannerItem(bannerModule.getData().get(i), i, bannerCount));
                }
            }
        }
    }

    // 多个banner模式
    private View createMultiBannerItem(Banner data, final int index, int itemCount) {
        ZZSimpleDraweeView imageView = new ZZSimpleDraweeView(getActivity());
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        if(hierarchy != null) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(9f)));
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        // Only even-indexed items, the left column, get the right margin. With the numbers above,
        // 466 + 27 + 466 = 959 px fits within the 960 px between the edge insets.
        if(index % 2 == 0) {
            params.rightMargin = dp9;
        }
        params.topMargin = dp11;
        imageView.setLayoutParams(params);
        ImageUrlUtils.loadImageUrlIfValid(imageView, data.getImage());
        // The show event is tracked once per image view built, so each rebuild of N banners
        // records N shows.
        LegoUtil.trackWithParams("NoOrderConsignIndex", "HotBannerShow");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LegoUtil.trackWithParams("NoOrderConsignIndex", "HotBannerClick");
                // Looks the banner up by index in the module held at click time rather than the
                // one used to build the view, and ignores a null result.
                Banner data = AppUtils.getCollectionUtils().getItem(bannerModule.getData(), index);
                if (data != null && parentFragment != null && !TextUtils.isEmpty(data.getJumpUrl())) {
                    Router.parseUrl(data.getJumpUrl()).navigate(parentFragment);
                }
            }
        });
        return imageView;
    }

    // 单个banner模式
    private View createSingleBannerItem(Banner data, final int index, int itemCount) {
        // Full width between the two dp20 insets, with a fixed 335:76.5 aspect. With dp20 = 60 px
        // on a 1080 px screen, that gives 960 px by (int)(960 * 76.5 / 335) = 219 px.
        int width = AppUtils.getDeviceInfo().getScreenWidth() - dp20 - dp20;
        int height = (int) (width * 76.5f / 335f);
        ZZSimpleDraweeView imageView = new ZZSimpleDraweeView(getActivity());
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        if(hierarchy != null) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(9f)));
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.topMargin = dp11;
        imageView.setLayoutParams(params);
        // The URL was already resized in handleArgs for the half-width itemWidth.
        ImageUrlUtils.loadImageUrlIfValid(imageView, data.getImage());
        LegoUtil.trackWithParams("NoOrderConsignIndex", "HotBannerShow");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LegoUtil.trackWithParams("NoOrderConsignIndex", "HotBannerClick");
                // Same click lookup as the grid: the index is always 0 here, resolved against the
                // current module.
                Banner data = AppUtils.getCollectionUtils().getItem(bannerModule.getData(), index);
                if (data != null && parentFragment != null && !TextUtils.isEmpty(data.getJumpUrl())) {
                    Router.parseUrl(data.getJumpUrl()).navigate(parentFragment);
                }
            }
        });
        return imageView;
    }
}
