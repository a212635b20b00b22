/*
 * Shows the page's description banners in a list adapter and opens a banner's jump URL when it is
 * tapped. The adapter is built and loading is started in onPrepareView. Each later handleArgs call
 * lets the base class store the page data, then refills the adapter from its descriptions.
 */
package com.ralsavex.check.bussiness.maintab.appraise.delegate;

import android.text.TextUtils;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.maintab.buy.model.Banner;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 鉴别Banner
 */
public class AppraiseBannerFragment extends AppraiseBaseDelegate implements OnItemClickListener<Banner>{

    private com.ralsavex.check.bussiness.maintab.appraise.adapter.BannerAdapter bannerAdapter;
    private List<Banner> banners = new ArrayList<>();

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        bannerAdapter = new com.ralsavex.check.bussiness.maintab.appraise.adapter.BannerAdapter();
        bannerAdapter.setItemClickListener(this);
        startLoad(1);
    }

    @Override
    public BaseNekoAdapter createAdapter() {
        // bannerAdapter is only created in onPrepareView, so this returns null if it is called
        // before that.
        return bannerAdapter;
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        if (pageVo != null){
            // The same list is cleared and refilled on every call with non-null page data, even
            // when needsRefresh was not set.
            banners.clear();
            // 只保留有图片的描述banner
            List<Banner> descriptions = pageVo.getDescriptions();
            if (descriptions != null) {
                for (Banner banner : descriptions) {
                    if (banner == null || TextUtils.isEmpty(banner.getImage())) {
                        continue;
                    }
                    // Rewrites the image URL on the Banner object itself, which is the same object
                    // held in pageVo, sized to the screen width.
                    banner.setImage(ImageUrlUtils.getImageUrl(banner.getImage(), AppUtils.getDeviceInfo().getScreenWidth()));
                    banners.add(banner);
                }
            }
            bannerAdapter.setData(banners);
        }
    }

    @Override
    public void onItemClick(int position, Banner vo, View item) {
        if (vo != null) {
            Router.parseUrl(vo.getJumpUrl()).navigate(getActivity());
        }
    }
}
