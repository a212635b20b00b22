/*
 * Runs the top navigation bar of the goods detail page: the back and share buttons, a logo that
 * fades in as the list scrolls, and an optional image button. bind finds the views, hides the top
 * button and adds a scroll listener to the RecyclerView shared through the base section.
 * setGoodsDetail stores the detail model and redraws the logo and top button from it. share reads
 * the same stored model, so it does nothing until setGoodsDetail has supplied a model that has
 * share data. Share results are reported to the user as toasts.
 */
package com.ralsavex.check.bussiness.goods.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.goods.fragment.DetailParentFragment;
import com.ralsavex.check.bussiness.goods.model.GoodsDetailVo;
import com.ralsavex.check.bussiness.goods.model.ImageBtnVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.share.callback.ShareCallback;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.share.vo.ShareController;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 顶部导航组件
 */
public class DetailHeaderComponent extends DetailSection implements View.OnClickListener {

    private SimpleDraweeView topButtonImage;
    private SimpleDraweeView logoImage;

    private GoodsDetailVo goodsDetail;
    /**
     * Scroll distance in pixels over which the logo goes from transparent to opaque: 250/375.5 of
     * the screen width, so about 666 px on a screen 1000 px wide.
     */
    private final float scrollThreshold = AppUtils.getDeviceInfo().getScreenWidth() * 250 /
            375.5f;

    @Override
    public void bind(DetailParentFragment fragment, View view) {
        super.bind(fragment, view);

        logoImage = (SimpleDraweeView) mView.findViewById(R.id.aac);
        topButtonImage = (SimpleDraweeView) mView.findViewById(R.id.aa_);
        // INVISIBLE keeps the button's layout space until updateHeader decides between VISIBLE and
        // GONE.
        topButtonImage.setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.aab).setOnClickListener(this);
        mView.findViewById(R.id.aal).setOnClickListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                if (layoutManager == null) return;
                int position = layoutManager.findFirstVisibleItemPosition();
                // Once row 0 is no longer the first visible row, the logo is fully opaque;
                // otherwise its alpha follows how far row 0's top has moved above the list.
                if (position != 0) {
                    logoImage.setAlpha(1f);
                } else {
                    View view = layoutManager.findViewByPosition(position);
                    // findViewByPosition can return null for a row that is not laid out, and in
                    // that case the alpha is left as it was.
                    if (view == null) return;
                    // Example: with a threshold of 666 px and row 0's top at -333, alpha is 0.5;
                    // any offset beyond 666 px is clamped to 1.
                    float alpha = Math.abs(view.getTop()) * 1f / scrollThreshold;
                    logoImage.setAlpha(alpha > 1 ? 1 : alpha);
                }
            }
        });
    }

    public void setGoodsDetail(GoodsDetailVo goodsDetail) {
        this.goodsDetail = goodsDetail;
        updateHeader();
    }

    private void updateHeader() {
        // With no detail or no SPU detail nothing is updated, so the earlier images stay in place.
        if (goodsDetail == null || goodsDetail.getSpuDetail() == null) return;
        // The logo is requested at a size of 45 dp converted to pixels; an empty logo URL leaves
        // the current image unchanged.
        if (logoImage != null && !TextUtils.isEmpty(goodsDetail.getSpuDetail().getSpuLogoUrl())) {
            logoImage.setImageURI(ImageUrlUtils.getImageUrl(goodsDetail.getSpuDetail().getSpuLogoUrl(),
                    AppUtils.getDimensionProvider().dp2px(45f)));
        }

        final ImageBtnVo topButton = goodsDetail.getTopButton();
        // The button needs both a jump URL and a non-empty media list to be shown, yet the picture
        // it shows comes from getImage, not from that list.
        if (topButton != null && !TextUtils.isEmpty(topButton.getJumpUrl()) && !AppUtils
                .getCollectionUtils().isEmpty(topButton.getMediaUrls())) {
            topButtonImage.setVisibility(View.VISIBLE);
            topButtonImage.setImageURI(ImageUrlUtils.getImageUrl(topButton.getImage(), 100));
            // The listener captures this topButton, so each update replaces it with one that opens
            // the latest jump URL.
            topButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.parseUrl(topButton.getJumpUrl()).startFromFragment(fragment);
                }
            });
        } else {
            // GONE, unlike the INVISIBLE set in bind, also gives up the button's layout space.
            topButtonImage.setVisibility(View.GONE);
        }
    }

    private void share() {
        // The click is tracked before the null checks, so it is recorded even when there is no
        // share data and the method returns early.
        trackClick("ShareBtnClick");

        if (goodsDetail == null || goodsDetail.getShare() == null) return;

        // Success, failure and cancel each show a toast; start and finish do nothing.
        final ShareCallback shareCallback = new ShareCallback() {
            @Override
            public void onStart(final ShareController shareController) {
            }

            @Override
            public void onSuccess(ShareController shareController) {
                ToastMaker.make("分享成功", ToastStyle.SUCCESS).show();
            }

            @Override
            public void onFinish(ShareController shareController) {
            }

            @Override
            public void onFailure(ShareController shareController, String msg) {
                ToastMaker.make("分享失败", ToastStyle.ALERT).show();
            }

            @Override
            public void onCancel(ShareController shareController) {
                ToastMaker.make("分享取消", ToastStyle.ALERT).show();
            }
        };

        ShareController controller = new ShareController();
        controller.setActivity(fragment.getActivity());
        controller.setTitleWithPrefix(goodsDetail.getShare().getTitle(), false);
        controller.setContent(goodsDetail.getShare().getContent());
        controller.setImageUrl(goodsDetail.getShare().getImageUrl());
        controller.setSourceTag("goodsDetail");
        controller.setUrl(goodsDetail.getShare().getShareUrl());
        // The dialog offers these six targets in this order, with the callback above receiving the
        // outcome.
        AppUtil.showShareDialog(fragment.getActivity(), controller, shareCallback,
                        new SharePlatform[]{SharePlatform.WEIXIN, SharePlatform.WEIXIN_ZONE, SharePlatform.QQ,
                        SharePlatform.Q_ZONE, SharePlatform.SINA_WEIBO, SharePlatform.COPY});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aab:
                // The back button closes the page through the fragment.
                fragment.finish();
                break;

            case R.id.aal:
                share();
                break;

            default:
                break;
        }
    }

}
