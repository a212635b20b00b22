/*
 * Renders the top block of a second-hand goods detail list: an image carousel with a page
 * indicator, then price, size, name, collect state, want-to-buy count, paired text labels,
 * condition rows, the seller's description and an SPU card. handleArgs accepts a new
 * SHGoodsDetailVo, stores it, rewrites its image URLs to the screen width and raises the inherited
 * visible flag. onBindItemView then runs bindData once and lowers the flag, so later binds of the
 * same item leave the views as they are. createItemView must run before any bind, because it
 * inflates the layout and caches every view that bindData writes to. Clicks go through onClick:
 * the collect icon sends a collect or uncollect request, and the SPU card routes to an SPU detail
 * page.
 */
package com.ralsavex.check.bussiness.secondhand.goods.fragment;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.base.preview.PreviewHelper;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.viewpager.CenterViewPager;
import com.ralsavex.check.base.view.viewpager.LoopCenterViewPager;
import com.ralsavex.check.bussiness.goods.model.CollectInfoResp;
import com.ralsavex.check.bussiness.secondhand.goods.adapter.GoodsImgAdapter;
import com.ralsavex.check.bussiness.secondhand.goods.fragment.detail.GoodsDetailDelegate;
import com.ralsavex.check.bussiness.secondhand.goods.request.CollectSkuRequest;
import com.ralsavex.check.bussiness.secondhand.goods.request.DelCollectedSkuRequest;
import com.ralsavex.check.bussiness.secondhand.goods.vo.SHGoodsDetailVo;
import com.ralsavex.check.bussiness.secondhand.goods.vo.TextDesc;
import com.ralsavex.check.common.ui.IndicatorLayout;
import com.ralsavex.check.common.util.ImagePreviewUtil;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefiner;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：商品详情页头部
 */
public class GoodsHeaderFragment extends GoodsDetailDelegate implements View.OnClickListener {

    /**
     * Last page selected in the carousel; bindData moves back to it, so a rebind keeps the user's
     * position.
     */
    private int currentPage = 0;
    private LoopCenterViewPager imagePager;
    private GoodsImgAdapter imageAdapter;
    private IndicatorLayout indicatorLayout;

    private TextView nameText, priceText, sizeText, wantToBuyText, textLabelLeftText, textLabelRightText;
    private ImageView collectButton;

    /**
     * Screen-width image URLs built in handleArgs; replaced only when the accepted detail has at
     * least one image URL, and null until then.
     */
    private List<String> imageUrls;
    private LinearLayout conditionContainer;
    private TextView userDescText;
    private TextView spuNameText;
    private TextView spuNumberText;
    private SimpleDraweeView spuImage;

    /**
     * Pixel paddings for the SPU card; bindData picks a top padding of dp16 or 0 depending on
     * whether the user description shows.
     */
    private final int dp16 = AppUtils.getDimensionProvider().dp2px(16.0F);
    private final int dp8 = AppUtils.getDimensionProvider().dp2px(8.0F);

    private View mView;
    /**
     * Detail last accepted by handleArgs; compared by identity, so passing the same object again
     * changes nothing.
     */
    private SHGoodsDetailVo goodsDetail;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // Cleared first so that every early return below leaves nothing to bind on the next
        // onBindItemView.
        visible = false;
        // Rejects missing args, a first arg that is not a detail, and the very same detail
        // instance already held (identity, not equals).
        if (args == null || args.length < 1 || !(args[0] instanceof SHGoodsDetailVo) || goodsDetail == args[0]) {
            return;
        }

        // Raised before the image check, so a detail without images still has its text fields
        // bound.
        visible = true;
        goodsDetail = (SHGoodsDetailVo) args[0];

        if (AppUtils.getCollectionUtils().isEmpty(goodsDetail.getImageUrlList())) {
            return;
        }

        // Built as a new list on each accepted detail rather than cleared and refilled.
        imageUrls = new ArrayList<>();
        int size = goodsDetail.getImageUrlList().size();
        for (int i = 0; i < size; i++) {
            // Each URL is rewritten for the device info's image quality. The list must hold Strings,
            // otherwise it throws ClassCastException.
            imageUrls.add(ImageUrlUtils.getImageUrl(goodsDetail.getImageUrlList().get(i),
                    AppUtils.getDeviceInfo().getScreenWidth()));
        }
    }

    @Override
    public boolean isNecessary() {
        return true;
    }

    @Override
    public View createItemView(ViewGroup parent) {
        // Each init helper looks its views up through mView, so mView has to be assigned before
        // any of them runs.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.oz, parent, false);
        initViewPager();
        initTopViews();
        initDescViews();
        initSpuViews();
        mView.setLayoutParams(createFullSpanLayoutParams());
        return mView;
    }

    private void initViewPager() {
        imagePager = (LoopCenterViewPager) mView.findViewById(R.id.hw);
        imageAdapter = new GoodsImgAdapter();
        imagePager.setAdapter(imageAdapter);
        imageAdapter.setOnImageClickListener(new GoodsImgAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                // The reported position is 1-based: tapping the first image sends pos "1".
                reportEvent("SHGoodsDetailPage", "showBigPic", "pos", String.valueOf(position + 1));
                // The preview gets the whole screen-width URL list, no videos, and opens on the
                // tapped position.
                ImagePreviewUtil.showMediaPreview(getFragmentManager(),
                        PreviewHelper.mergeVideosAndPics(null, imageUrls), position, true);
            }
        });

        indicatorLayout = (IndicatorLayout) mView.findViewById(R.id.hx);
        indicatorLayout.setSizes(AppUtils.getDimensionProvider().dp2px(4.0F), AppUtils.getDimensionProvider().dp2px(12.0F),
                AppUtils.getDimensionProvider().dp2px(2.0F));
        indicatorLayout.setViewPager(imagePager);
        imagePager.addOnPageChangeListener(new CenterViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only page selection is tracked; bindData uses currentPage to restore the
                // carousel position.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    private void initTopViews() {
        nameText = (TextView) mView.findViewById(R.id.ii);
        priceText = (TextView) mView.findViewById(R.id.i4);
        sizeText = (TextView) mView.findViewById(R.id.ia);
        collectButton = (ImageView) mView.findViewById(R.id.hn);
        wantToBuyText = (TextView) mView.findViewById(R.id.ho);
        textLabelLeftText = (TextView) mView.findViewById(R.id.i2);
        textLabelRightText = (TextView) mView.findViewById(R.id.i3);

        // The fragment itself is the listener; onClick tells the collect icon and the SPU card
        // apart by view id.
        collectButton.setOnClickListener(this);
        TypefaceUtils.applyExtraBoldTypeface(priceText);
        TypefaceUtils.applyExtraBoldTypeface(sizeText);
    }

    private void initDescViews() {
        conditionContainer = (LinearLayout) mView.findViewById(R.id.hy);
        userDescText = (TextView) mView.findViewById(R.id.i0);
    }

    private void initSpuViews() {
        // The SPU card container is the click target for opening SPU details; bindData also pads,
        // shows and hides it.
        mView.findViewById(R.id.ie).setOnClickListener(this);
        spuNameText = (TextView) mView.findViewById(R.id.ih);
        spuNumberText = (TextView) mView.findViewById(R.id.ig);
        spuImage = (SimpleDraweeView) mView.findViewById(R.id.sp_image);
    }

    @Override
    public void onBindItemView(View view) {
        // Binds once per accepted detail: the flag raised by handleArgs is lowered here before
        // bindData runs.
        if (visible) {
            visible = false;
            bindData();
        }
    }

    private void bindData() {
        imageAdapter.setData(imageUrls);
        // Indicators are rebuilt for the adapter's page count with the first one selected, before
        // setCurrentItem moves to the saved page.
        indicatorLayout.resetIndicators(imageAdapter.getCount(), 0);
        // Keeps every image page offscreen: with five image URLs the limit is 5.
        imagePager.setOffscreenPageLimit(AppUtils.getCollectionUtils().getSize(imageUrls));
        imagePager.setCurrentItem(currentPage, false);

        priceText.setText(PriceFormatter.formatPriceSpan(goodsDetail.getGoodsAmount(), 20, 30));
        sizeText.setText(goodsDetail.getGoodsShowSize());
        nameText.setText(goodsDetail.getName());
        // 收藏
        collectButton.setImageResource(
                goodsDetail.isCollected() ? R.drawable.sv : R.drawable.u1);

        // A missing count info writes an empty string, so a previous detail's count does not stay
        // on screen.
        wantToBuyText.setText(goodsDetail.getCountInfo() != null ? goodsDetail.getCountInfo().getWantToBuyCount() : "");

        // The two labels show only as a pair: if either text is empty, both are hidden.
        if (TextUtils.isEmpty(goodsDetail.getTextlabelLeft()) || TextUtils.isEmpty(goodsDetail.getTextlabelRight())) {
            textLabelLeftText.setVisibility(View.GONE);
            textLabelRightText.setVisibility(View.GONE);
        } else {
            textLabelLeftText.setVisibility(View.VISIBLE);
            textLabelRightText.setVisibility(View.VISIBLE);
            textLabelLeftText.setText(goodsDetail.getTextlabelLeft());
            textLabelRightText.setText(goodsDetail.getTextlabelRight());
        }

        // Old condition rows are removed first so a rebind does not stack rows; null entries in
        // the list are skipped.
        conditionContainer.removeAllViews();
        if (!AppUtils.getCollectionUtils().isEmpty(goodsDetail.getGoodsConditionList())) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (TextDesc entry : goodsDetail.getGoodsConditionList()) {
                if (entry != null) {
                    // Inflated against the container for its layout params but not attached, since
                    // addView attaches it below.
                    View item = inflater.inflate(R.layout.rs, conditionContainer, false);
                    ((TextView) item.findViewById(R.id.ne)).setText(entry.getTitle());
                    ((TextView) item.findViewById(R.id.nc)).setText(entry.getDesc());
                    conditionContainer.addView(item);
                }
            }
        }

        View layoutUserDesc = mView.findViewById(R.id.hz);
        View layoutSpu = mView.findViewById(R.id.ie);

        // 用户描述
        if (TextUtils.isEmpty(goodsDetail.getUserDesc())) {
            // With no user description the SPU card gets a dp16 top padding; with one, its top
            // padding is 0 and the description block shows above it.
            layoutUserDesc.setVisibility(View.GONE);
            layoutSpu.setPadding(dp16, dp16, dp16, dp8);
        } else {
            layoutUserDesc.setVisibility(View.VISIBLE);
            layoutSpu.setPadding(dp16, 0, dp16, dp8);
            userDescText.setText(goodsDetail.getUserDesc());
        }

        // SPU
        if (goodsDetail.getSpuInfo() != null) {
            layoutSpu.setVisibility(View.VISIBLE);
            spuNameText.setText(goodsDetail.getSpuInfo().getSpuName());
            spuNumberText.setText(goodsDetail.getSpuInfo().getItemNumber());
            // The SPU picture URL is sized for 68dp.
            spuImage.setImageURI(ImageUrlUtils.getImageUrl(goodsDetail.getSpuInfo().getSpuPicture(),
                    AppUtils.getDimensionProvider().dp2px(68.0F)));
        } else {
            // Without SPU info the card is hidden, and with it the click target that opens SPU
            // details.
            layoutSpu.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Ids other than the collect icon and the SPU card are ignored.
        switch (v.getId()) {
            case R.id.hn:
                toggleCollect();
                break;
            case R.id.ie:
                openSpuDetail();
                break;
        }
    }

    private void openSpuDetail() {
        reportEvent("SHGoodsDetailPage", "spuClick");
        // Routes to the goods trade line's info detail page with the SPU id, a fixed from value,
        // the metric and the goods size, or an empty size when no detail is held.
        Router.createJumpBus().setTradeLine("goods")
                .setPageType("infodetail")
                .setAction("jump")
                .putString("spuId", getSpuId())
                .putString("from", "skuDetailPage")
                .putString("metric", getMetric())
                .putString("size", goodsDetail != null ? goodsDetail.getGoodsSize() : "")
                .startFromFragment(parentFragment);
    }

    private void toggleCollect() {
        // Loading is shown before the request; the null-definer path and all three callbacks below
        // turn it off again.
        parentFragment.toggleLoading(true);
        // type is "0" for an uncollect and "1" for a collect, read before the collected state
        // changes.
        reportEvent("SHGoodsDetailPage", "collectClick", "type", goodsDetail.isCollected() ? "0" : "1");

        IRequestDefiner requestDefiner;
        // The current collected state picks the request: delete-collection through setInfoIds when
        // collected, collect through setInfoId otherwise.
        if (goodsDetail.isCollected()) {
            requestDefiner = FormRequestEntity.get()
                    .addReqParamInfoWithType(DelCollectedSkuRequest.class)
                    .setInfoIds(goodsDetail.getInfoId());
        } else {
            requestDefiner = FormRequestEntity.get()
                    .addReqParamInfoWithType(CollectSkuRequest.class)
                    .setInfoId(goodsDetail.getInfoId());
        }

        // A null definer ends the action with loading off and no request sent.
        if (requestDefiner == null) {
            parentFragment.toggleLoading(false);
            return;
        }

        requestDefiner.send(getCancellable(), new IReqWithEntityCaller() {
            @Override
            public void onSuccess(@Nullable Object data, IRequestEntity entity) {
                handleCollectResult((CollectInfoResp) data, entity);
            }

            public void handleCollectResult(@Nullable CollectInfoResp data, IRequestEntity entity) {
                // Loading is turned off before the parent validity check, so it ends even when the
                // parent is no longer valid.
                parentFragment.toggleLoading(false);
                if (isParentInvalid()) {
                    return;
                }

                // Server text, when present, is shown as a success toast; otherwise the change is
                // silent.
                if (data != null && !TextUtils.isEmpty(data.getRespText())) {
                    ToastMaker.make(data.getRespText(), ToastStyle.SUCCESS).show();
                }

                // The local flag is flipped, not read from the response: a collected item becomes
                // 0 and an uncollected one 1, then the icon follows it and the parent detail is
                // reloaded with false.
                goodsDetail.setIsCollection(goodsDetail.isCollected() ? 0 : 1);
                // 收藏
                collectButton.setImageResource(
                        goodsDetail.isCollected() ? R.drawable.sv : R.drawable.u1);

                ((SHGoodsDetailFragment)parentFragment).loadDetail(false);
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                parentFragment.toggleLoading(false);
                if (isParentInvalid()) {
                    return;
                }

                // The server's error message is preferred; an empty one falls back to the generic
                // string resource.
                if (!TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                    ToastMaker.make(errorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                } else {
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf),
                            ToastStyle.ALERT).show();
                }
            }

            @Override
            public void onError(ReqError errorEntity, IRequestEntity entity) {
                parentFragment.toggleLoading(false);
                if (isParentInvalid()) {
                    return;
                }

                // Request errors carry no server text here, so they always show the generic string
                // resource.
                ToastMaker.make(
                        AppUtils.getAppProvider().getString(R.string.jf),
                        ToastStyle.ALERT).show();
            }
        });

    }
}
