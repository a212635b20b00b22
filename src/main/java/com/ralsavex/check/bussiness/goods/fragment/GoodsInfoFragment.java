/*
 * Builds the head block of the goods detail page from the shared goodsDetailVo and keeps it
 * current. handleArgs turns the pipe-separated image string into screen-width URLs. createItemView
 * inflates the layout and wires the click targets. onBindItemView redraws everything through
 * refreshUi and the fill helpers, but only while dirty is set. A size chosen elsewhere is kept in
 * mSelectedSize and then wins over the SPU price and certain description. Taps go to the parent
 * DetailParentFragment, the Router, or network requests whose callbacks all clear the parent's
 * loading state, and login-gated actions are replayed from onActivityResult.
 */
package com.ralsavex.check.bussiness.goods.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.base.preview.PreviewHelper;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.viewpager.LoopCenterViewPager;
import com.ralsavex.check.bussiness.goods.adapter.InfoHeadImgAdapter;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;
import com.ralsavex.check.bussiness.goods.model.BuyDemandLabel;
import com.ralsavex.check.bussiness.goods.model.CertainTextVo;
import com.ralsavex.check.bussiness.goods.model.CollectInfoResp;
import com.ralsavex.check.bussiness.goods.model.DetailBannerVo;
import com.ralsavex.check.bussiness.goods.model.GoodsDiscountVo;
import com.ralsavex.check.bussiness.goods.model.InstallmentResp;
import com.ralsavex.check.bussiness.goods.model.InstallmentVo;
import com.ralsavex.check.bussiness.goods.model.SellDiscount;
import com.ralsavex.check.bussiness.goods.request.CollectInfoRequest;
import com.ralsavex.check.bussiness.goods.request.InstallmentRequest;
import com.ralsavex.check.bussiness.goods.sizeprice.SizePriceInfo;
import com.ralsavex.check.common.ui.IndicatorLayout;
import com.ralsavex.check.common.util.ImagePreviewUtil;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.vo.LoginTypeInfoVo;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Head section of the goods detail page: image carousel, name and price, plus entry rows for
 * banner, sell discount, discount, installment and selling label. Views are filled only from
 * onBindItemView while dirty. Size selections arrive over EventBus and update the price and certain
 * text in place.
 */
public class GoodsInfoFragment extends DetailBaseFragment implements View.OnClickListener {
    /**
     * Carousel of product images; createItemView fixes its height as a ratio of the screen width.
     */
    private LoopCenterViewPager imageViewPager;
    private InfoHeadImgAdapter imageAdapter;
    private IndicatorLayout indicatorLayout;
    /**
     * Screen-width image URLs built by handleArgs; null until then, and left holding the previous
     * list when a detail has no images.
     */
    private List<String> imageUrls;
    /**
     * Root of the inflated layout; rows that have no field of their own are looked up from it by
     * id on each refresh.
     */
    private View mView;

    private TextView spuNameView;
    private TextView priceDistributedView;
    private TextView priceView;
    private TextView sellingLabelTitleView;
    private ZZLinearLayout sellersLayout;
    private ZZSimpleDraweeView sellingLabelIconView;
    private TextView certainTextView;
    private TextView certainDescView;
    private TextView discountTitleView;
    private TextView discountDescView;
    private ZZSimpleDraweeView bannerView;
    private TextView installmentTitleView;
    private TextView installmentDescView;
    private View discountBackgroundView;
    private TextView discountLabelView;
    private TextView discountTextView;
    private ImageView collectIconView;

    @Override
    public boolean isNecessary() {
        return true;
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        // Registration here is undone in onDestroyView, so size events reach this fragment only
        // between the two calls.
        startLoad(1);
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    @Override
    public void handleArgs(Object... params) {
        super.handleArgs(params);

        // Without a detail or SPU detail there is nothing to show, and imageUrls keeps whatever it
        // held before.
        if (goodsDetailVo == null || goodsDetailVo.getSpuDetail() == null) {
            return;
        }
        if (AppUtils.getToolUtils().isEmpty(goodsDetailVo.getSpuDetail().getImages(), true)) {
            return;
        }

        // The pipe is escaped because split takes a regular expression, so "a.jpg|b.jpg" yields
        // two entries rather than single characters.
        String[] images = goodsDetailVo.getSpuDetail().getImages().split("\\|");

        for (int i = 0; i < images.length; i++) {
            // Each entry is overwritten in place with a URL requested at the screen width.
            images[i] = ImageUrlUtils.getImageUrl(images[i], AppUtils.getDeviceInfo().getScreenWidth());
        }

        // Arrays.asList wraps the array as a fixed-size list, so the adapter and the preview read
        // the same entries.
        imageUrls = Arrays.asList(images);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gy, parent, false);

        // The views are cached once here; fillSellingLabel and fillCertainText return early while
        // these fields are still null.
        imageViewPager = (LoopCenterViewPager) mView.findViewById(R.id.hw);
        indicatorLayout = (IndicatorLayout) mView.findViewById(R.id.hx);
        // The three indicator sizes are given in dp (4, 12 and 2) and converted to pixels for the
        // current density.
        indicatorLayout.setSizes(AppUtils.getDimensionProvider().dp2px(4.0f),
                AppUtils.getDimensionProvider().dp2px(12.0f),
                AppUtils.getDimensionProvider().dp2px(2.0f));

        spuNameView = (TextView) mView.findViewById(R.id.ii);
        priceDistributedView = (TextView) mView.findViewById(R.id.i5);
        priceView = (TextView) mView.findViewById(R.id.i4);
        sellingLabelTitleView = (TextView) mView.findViewById(R.id.hk);
        sellersLayout = (ZZLinearLayout) mView.findViewById(R.id.hi);
        sellingLabelIconView = (ZZSimpleDraweeView) mView.findViewById(R.id.hj);
        certainTextView = (TextView) mView.findViewById(R.id.id);
        certainDescView = (TextView) mView.findViewById(R.id.ic);
        discountTitleView = (TextView) mView.findViewById(R.id.hr);
        discountDescView = (TextView) mView.findViewById(R.id.hq);
        bannerView = (ZZSimpleDraweeView) mView.findViewById(R.id.hc);
        installmentTitleView = (TextView) mView.findViewById(R.id.hf);
        installmentDescView = (TextView) mView.findViewById(R.id.he);
        discountBackgroundView = mView.findViewById(R.id.i8);
        discountLabelView = (TextView) mView.findViewById(R.id.i_);
        discountTextView = (TextView) mView.findViewById(R.id.i9);
        collectIconView = (ImageView) mView.findViewById(R.id.hn);


        TypefaceUtils.applyExtraBoldTypeface(priceView);
        // Each view given this listener needs a matching case in onClick, and the ids must agree
        // in both places.
        priceDistributedView.setOnClickListener(this);
        collectIconView.setOnClickListener(this);
        mView.findViewById(R.id.i6).setOnClickListener(this);
        mView.findViewById(R.id.hs).setOnClickListener(this);
        mView.findViewById(R.id.hg).setOnClickListener(this);
        mView.findViewById(R.id.hj).setOnClickListener(this);
        bannerView.setOnClickListener(this);

        // Height keeps a 250 : 375.5 ratio to the screen width. On a 1080 px wide screen that is
        // 1080 * 250 / 375.5 = 719.04, which is cast down to 719 px.
        imageViewPager.getLayoutParams().height = (int) (AppUtils.getDeviceInfo()
                .getScreenWidth() * 250 / 375.5f);
        imageAdapter = new InfoHeadImgAdapter();
        imageViewPager.setAdapter(imageAdapter);
        // Reads imageUrls at click time, so the preview matches the latest handleArgs. The index is
        // the adapter page, which points into that same list. No video list is passed.
        imageAdapter.setOnImageClickListener(new InfoHeadImgAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int index) {
                trackEvent("PicClick");
                ImagePreviewUtil.showMediaPreview(getFragmentManager(),
                        PreviewHelper.mergeVideosAndPics(null, imageUrls), index, true);
            }
        });
        indicatorLayout.setViewPager(imageViewPager);

        return mView;
    }

    @Override
    public void onBindItemView(View view) {
        if (!dirty) {
            return;
        }
        // The flag is cleared before redrawing, so repeated binds with unchanged data skip
        // refreshUi until dirty is set again.
        dirty = false;
        refreshUi();
    }

    private void fillSellingLabel() {
        // Views are null until createItemView has run, so there is nothing to fill before then.
        if (sellingLabelTitleView == null) {
            return;
        }
        // Rows hm and i7 are shown or hidden together, depending only on whether a selling label
        // exists.
        BuyDemandLabel label = goodsDetailVo.getSellingLabel();
        if (label == null) {
            mView.findViewById(R.id.hm).setVisibility(View.GONE);
            mView.findViewById(R.id.i7).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.hm).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.i7).setVisibility(View.VISIBLE);
            sellingLabelTitleView.setText(label.getTitle());
            sellingLabelIconView.setImageURI(ImageUrlUtils.getImageUrl(label.getIcon(), 0));
            // Old avatars are removed first, so a redraw does not append a second set after the
            // first.
            sellersLayout.removeAllViews();
            int sellerNum = AppUtils.getCollectionUtils().getSize(label.getSellers());
            // hl appears only when there are more than four sellers, because at most four avatars
            // are drawn. With 6 sellers, 4 avatars are drawn and hl shows; with 3, all 3 are drawn
            // and hl is hidden.
            mView.findViewById(R.id.hl).setVisibility(sellerNum > 4 ? View.VISIBLE : View.GONE);
            if (sellerNum > 0) {
                // Each avatar is a 20 dp square with a 2 dp gap on its right.
                int imageWidth = AppUtils.getDimensionProvider().dp2px(20.0f);
                int margin = AppUtils.getDimensionProvider().dp2px(2.0f);
                for (int n = 0; n < sellerNum && n < 4; n++) {
                    String sellerUrl = label.getSellers().get(n);
                    ZZSimpleDraweeView simpleDraweeView = new ZZSimpleDraweeView(mView.getContext());
                    GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
                    // CENTER_CROP and circular rounding are applied only when the drawee has a
                    // hierarchy; otherwise the image loads without them.
                    if (hierarchy != null) {
                        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                        hierarchy.setRoundingParams(RoundingParams.asCircle());
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    layoutParams.rightMargin = margin;
                    simpleDraweeView.setLayoutParams(layoutParams);
                    // The seller image is requested at the avatar's pixel width, not at full size.
                    ImageUrlUtils.loadImageUrl(simpleDraweeView, ImageUrlUtils.getImageUrl(sellerUrl, imageWidth));
                    sellersLayout.addView(simpleDraweeView);
                }
            }
        }
    }

    private void fillCertainText() {
        if (certainTextView == null) {
            return;
        }
        CertainTextVo certainText = goodsDetailVo.getCertainText();
        // A missing certain text clears both lines instead of leaving text from an earlier bind.
        certainTextView.setText(certainText == null ? "" : certainText.getCertainText());
        // A selected size replaces the description with its size value. An event carrying a null
        // size brings the description back.
        if (mSelectedSize == null) {
            certainDescView.setText(certainText == null ? "" : certainText.getCertainDesc());
        } else {
           certainDescView.setText(mSelectedSize.getSize());
        }
    }

    private void fillDiscount() {
        GoodsDiscountVo discount = goodsDetailVo.getDiscount();
        // hs, which is also a click target, and ht are shown or hidden together.
        if (GoodsDiscountVo.isInvalid(discount)) {
            mView.findViewById(R.id.hs).setVisibility(View.GONE);
            mView.findViewById(R.id.ht).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.hs).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.ht).setVisibility(View.VISIBLE);
            // hp shows only when the discount has a jump URL, which is the URL openDiscount routes
            // to.
            mView.findViewById(R.id.hp).setVisibility(TextUtils.isEmpty(discount.getJumpUrl()) ?
                    View.GONE : View.VISIBLE);
            discountTitleView.setText(discount.getTitle());

            // A null description becomes an empty string, so indexOf and SpannableString get a
            // non-null value.
            String text = discount.getEntranceDesc() == null ? "" : discount.getEntranceDesc();
            String highlight = discount.getHighlight();
            SpannableString spannableString = new SpannableString(text);
            if (!AppUtils.getToolUtils().isEmpty(highlight, true)) {
                // Only the first occurrence of highlight is coloured. For "Save 20 now" with
                // highlight "20", start is 5 and the span covers 5 to 7. If highlight is absent,
                // start is -1 and the text stays plain.
                int start = text.indexOf(highlight);
                if (start >= 0) {
                    spannableString.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.fr)),
                            start, start + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
            discountDescView.setText(spannableString);
        }
    }

    private void fillInstallment() {
        InstallmentVo installment = goodsDetailVo.getInstallment();
        if (installment == null) {
            // hg is the target that runs onLoanPayClick, so hiding it means that handler cannot be
            // tapped without an installment.
            mView.findViewById(R.id.hg).setVisibility(View.GONE);
            mView.findViewById(R.id.hh).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.hg).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.hh).setVisibility(View.VISIBLE);
            installmentTitleView.setText(installment.getTitle());
            installmentDescView.setText(installment.getEntranceDesc());
        }
    }

    private void fillBanner() {
        DetailBannerVo banner = goodsDetailVo.getBanner();
        // A banner takes priority: while it exists the sell-discount strip stays hidden, even if a
        // sell discount is present.
        if (banner != null) {
            bannerView.setVisibility(View.VISIBLE);
            discountBackgroundView.setVisibility(View.GONE);
            bannerView.setImageAsImageRatio(ImageUrlUtils.getImageUrl(banner.getImage(), 0));
        } else {
            if (SellDiscount.isInvalid(goodsDetailVo.getGoodsDiscount())) {
                bannerView.setVisibility(View.GONE);
                discountBackgroundView.setVisibility(View.GONE);
            } else {
                bannerView.setVisibility(View.GONE);
                discountBackgroundView.setVisibility(View.VISIBLE);
                SellDiscount sellDiscount = goodsDetailVo.getGoodsDiscount();
                // An empty label hides its view rather than showing an empty badge.
                if (TextUtils.isEmpty(sellDiscount.getLabel())) {
                    discountLabelView.setVisibility(View.GONE);
                } else {
                    discountLabelView.setVisibility(View.VISIBLE);
                    discountLabelView.setText(sellDiscount.getLabel());
                }
                discountTextView.setText(sellDiscount.getText());
                // Colours are applied only when given. Color.parseColor throws on an unknown
                // format, and the catch then leaves the view's current colour.
                if (!TextUtils.isEmpty(sellDiscount.getTextColour())) {
                    try {
                        discountTextView.setTextColor(Color.parseColor(sellDiscount.getTextColour()));
                    } catch (Throwable e) {
                    }
                }
                if (!TextUtils.isEmpty(sellDiscount.getBackgroundColour())) {
                    try {
                        discountBackgroundView.setBackgroundColor(Color.parseColor(sellDiscount.getBackgroundColour()));
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

    /**
     * Requires goodsDetailVo and its SPU detail to be non-null, since both are read without
     * checks.
     */
    private void refreshUi() {
        // The carousel is reset on every refresh: it gets new data, indicators are rebuilt for the
        // adapter count with the first one selected, and page 0 is shown without animation.
        imageAdapter.setData(imageUrls);
        indicatorLayout.resetIndicators(imageAdapter.getCount(), 0);
        // The offscreen limit equals the image count, so every page stays alive; with 5 images the
        // limit is 5.
        imageViewPager.setOffscreenPageLimit(AppUtils.getCollectionUtils().getSize(imageUrls));
        imageViewPager.setCurrentItem(0, false);

        if (goodsDetailVo.getPriceDistributed() == null) {
            priceDistributedView.setVisibility(View.GONE);
        } else {
            priceDistributedView.setVisibility(View.VISIBLE);
            priceDistributedView.setText(goodsDetailVo.getPriceDistributed().getText());
        }
        spuNameView.setText(goodsDetailVo.getSpuDetail().getSpuName());
        // The selected size's price wins over the SPU price. onSelectedSizeChanged formats with
        // the same 20 and 30 arguments, so both paths render the price alike.
        if (mSelectedSize != null) {
            priceView.setText(PriceFormatter.formatPriceSpan(mSelectedSize.getPrice(), 20, 30));
        } else {
            priceView.setText(PriceFormatter.formatPriceSpan(goodsDetailVo.getSpuDetail().getSpuPrice(), 20, 30));
        }
        // sv marks a collected item and u1 an uncollected one; requestCollect sets the icon the
        // same way after a change.
        collectIconView.setImageResource(goodsDetailVo.isCollected() ? R.drawable.sv : R.drawable.u1);

        fillBanner();
        fillCertainText();
        fillDiscount();
        fillInstallment();
        fillSellingLabel();
    }

    /**
     * Last size taken from a SizePriceInfo event; null means no size is chosen, and SPU values are
     * shown.
     */
    private ISizePrice mSelectedSize;

    /**
     * Delivered on the main thread because it touches views. It may arrive before createItemView,
     * which is why both fillCertainText and this method null-check their views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedSizeChanged(SizePriceInfo sizePriceInfo) {
        // A null size in the event clears the selection, and the price below falls back to the SPU
        // price.
        mSelectedSize = sizePriceInfo.getSizePrice();
        fillCertainText();
        // Before createItemView the price is not set here; refreshUi applies the stored selection
        // later.
        if (priceView != null) {
            if (mSelectedSize != null) {
                priceView.setText(PriceFormatter.formatPriceSpan(mSelectedSize.getPrice(), 20, 30));
            } else {
                priceView.setText(PriceFormatter.formatPriceSpan(goodsDetailVo.getSpuDetail().getSpuPrice(), 20, 30));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every id here was registered in createItemView. An id missing from either place makes its
        // tap do nothing.
        switch (v.getId()) {
            case R.id.i5:
                openPriceDistributed();
                break;
            case R.id.i6://选规格
                openSizePanel(2, 0);
                break;
            case R.id.hj://求购
                openBuyDemand();
                break;
            case R.id.hc:
                openBanner();
                break;
            case R.id.hn://收藏
                onCollectClick();
                break;
            case R.id.hs:
                openDiscount();
                break;
            case R.id.hg:
                onLoanPayClick();
                break;
        }
    }

    private void openPriceDistributed() {
        if (goodsDetailVo == null || goodsDetailVo.getPriceDistributed() == null) {
            return;
        }
        // The jump URL is opened with the parent price component's info route attached through
        // addInvoke; openBanner and openDiscount follow the same pattern.
        Router.parseUrl(goodsDetailVo.getPriceDistributed().getJumpUrl())
                .addInvoke(((DetailParentFragment) parentFragment).getPriceComponent().getInfoRoute())
                .navigate(parentFragment);
    }

    private void openBuyDemand() {
        // Passes 3 and 1 as the showFrom and tab values to the parent's login check, just as
        // openSizePanel passes its own values.
        trackEvent("BuyDemandClick");
        ((DetailParentFragment) parentFragment).checkLoginAndShowBuyDialog(3, 1);
    }

    private void openBanner() {
        // With no banner, or a banner with an empty URL, the tap does nothing.
        if (goodsDetailVo.getBanner() == null || TextUtils.isEmpty(goodsDetailVo.getBanner().getJumpUrl())) {
            return;
        }
        Router.parseUrl(goodsDetailVo.getBanner().getJumpUrl())
                .addInvoke(((DetailParentFragment) parentFragment).getPriceComponent().getInfoRoute())
                .navigate(parentFragment);
    }

    private void onCollectClick() {
        // When not logged in, login opens with request code 32770, and onActivityResult calls this
        // method again after a successful login.
        if (!LoginSession.getInstance().haveLogged()) {
            Router.createJumpBus()
                    .setTradeLine("core")
                    .setPageType("login")
                    .setAction("jump")
                    .setRequestCode(32770)
                    .navigate(getParentFragment());
            return;
        }
        DialogBuilder.create()
                .setToken("GOODS_DETAIL_COLLECT_CHOOSE_SIZE_DIALOG")
                .setConfig(new DialogConfig().setData(goodsDetailVo))
                .setStyle(new DialogButtonConfig().setCancelable(true).setPosition(1))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent dialogEvent) {
                        if (dialogEvent == null) {
                            return;
                        }
                        // Position 1004 carries the list of sizes chosen in the dialog; any other
                        // event is ignored.
                        if (dialogEvent.getPosition() == 1004) {
                            requestCollect((List<String>) dialogEvent.getData());
                        }
                    }
                })
                .show(getFragmentManager());
    }

    private void requestCollect(final List<String> sizes) {
        // The list is sorted first so contentEquals can match the stored list, which is itself
        // replaced with this sorted list on success. An unchanged choice sends no request.
        AppUtils.getCollectionUtils().sort(sizes, null);
        if (AppUtils.getCollectionUtils().contentEquals(goodsDetailVo.getCollectedSizeList(), sizes)) {
            return;
        }
        // Sizes are joined with "|", so [40, 42] becomes "40|42". An empty choice gives an empty
        // string, which the success tip treats as removing the item from the collection.
        final StringBuilder sizeListBuilder = new StringBuilder();
        for (String size : sizes) {
            if (sizeListBuilder.length() > 0) {
                sizeListBuilder.append("|");
            }
            sizeListBuilder.append(size);
        }
        // All three callbacks below turn loading off again.
        getParentFragment().toggleLoading(true);
        FormRequestEntity.get().addReqParamInfoWithType(CollectInfoRequest.class)
                .withSpuId(spuId)
                .withSizeListStr(sizeListBuilder.toString())
                .send(getCancellable(), new IReqWithEntityCaller<CollectInfoResp>() {
            @Override
            public void onSuccess(@Nullable CollectInfoResp collectInfoResp, IRequestEntity iRequestEntity) {
                getParentFragment().toggleLoading(false);
                // Server text is preferred; otherwise a local tip is chosen by whether any size
                // was sent.
                if (collectInfoResp != null && !TextUtils.isEmpty(collectInfoResp.getRespText())) {
                    ToastMaker.make(collectInfoResp.getRespText(), ToastStyle.SUCCESS).show();
                } else {
                    final String tip = sizeListBuilder.length() <= 0 ? "取消收藏成功" : "收藏成功";
                    ToastMaker.make(tip, ToastStyle.SUCCESS).show();
                }
                // Local state changes only on success, so a failed request leaves the stored sizes
                // and the icon as they were.
                goodsDetailVo.setCollectedSizeList(sizes);
                collectIconView.setImageResource(goodsDetailVo.isCollected() ? R.drawable.sv : R.drawable.u1);
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                getParentFragment().toggleLoading(false);
                // An empty error message shows no toast at all.
                if (!TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())) {
                    ToastMaker.make(responseErrorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                }
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                getParentFragment().toggleLoading(false);
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
            }
        });
    }

    private void openSizePanel(int showFrom, int tabId) {
        trackEvent("SizePanelSelect");
        ((DetailParentFragment) parentFragment).checkLoginAndShowBuyDialog(showFrom, tabId);
    }

    private void openDiscount() {
        GoodsDiscountVo discount = goodsDetailVo.getDiscount();
        // A null discount makes the tap do nothing.
        if (discount == null) {
            return;
        }
        Router.parseUrl(discount.getJumpUrl())
                .addInvoke(((DetailParentFragment) parentFragment).getPriceComponent().getInfoRoute())
                .navigate(getParentFragment());
    }

    private void onLoanPayClick() {
        // Same login gate as onCollectClick, but with request code 32771, which onActivityResult
        // maps back to this method.
        if (!LoginSession.getInstance().haveLogged()) {
            Router.createJumpBus()
                    .setTradeLine("core")
                    .setPageType("login")
                    .setAction("jump")
                    .setRequestCode(32771)
                    .navigate(getParentFragment());
            return;
        }
        trackEvent("LoanPayClick");
        getParentFragment().toggleLoading(true);
        // The pay money sent is the SPU price, whatever size is selected.
        FormRequestEntity.get().addReqParamInfoWithType(InstallmentRequest.class)
                .withPayConfigId(goodsDetailVo.getInstallment().getPayConfigId())
                .withPayMoney(goodsDetailVo.getSpuDetail().getSpuPrice())
                .send(getCancellable(), new IReqWithEntityCaller<InstallmentResp>() {
            @Override
            public void onSuccess(@Nullable InstallmentResp installmentResp, IRequestEntity iRequestEntity) {
                getParentFragment().toggleLoading(false);
                // A missing or empty instalment list is treated as failure, so no dialog opens.
                if (installmentResp == null || AppUtils.getCollectionUtils().isEmpty(installmentResp.getInstalmentList())) {
                    ToastMaker.make("获取分期信息失败", ToastStyle.ALERT).show();
                    return;
                }
                DialogBuilder.create()
                        .setToken("GOODS_DETAIL_BUDGET_PLAN_DIALOG")
                        .setConfig(new DialogConfig().setData(installmentResp))
                        .setStyle(new DialogButtonConfig().setCancelable(true).setPosition(1))
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onEvent(DialogEvent dialogEvent) {
                                if (dialogEvent == null) {
                                    return;
                                }
                                // Confirming opens the size panel with showFrom 4 on tab 0,
                                // then records the tracking event.
                                if (dialogEvent.getPosition() == 1004) {
                                    openSizePanel(4, 0);
                                    trackParam("LoanPayPanel", "BuyBtnClick");
                                }
                            }
                        })
                        .show(getFragmentManager());
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                getParentFragment().toggleLoading(false);
                // A null error entity falls back to the same fixed failure text as the empty-list
                // case.
                String showMsg = responseErrorEntity == null ? "获取分期信息失败" : responseErrorEntity.getRespErrorMsg();
                ToastMaker.make(showMsg, ToastStyle.ALERT).show();
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                getParentFragment().toggleLoading(false);
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code replays only its own action, and only when the returned extras report
        // a successful login; a cancelled login does nothing.
        if (requestCode == 32770
                && data != null && data.getExtras() != null) {
            LoginTypeInfoVo loginResultVo = data.getExtras().getParcelable("loginResultVo");
            if (loginResultVo != null && loginResultVo.isLoginSuccess()) {
                onCollectClick();
            }
        }
        if (requestCode == 32771
                && data != null && data.getExtras() != null) {
            LoginTypeInfoVo loginResultVo = data.getExtras().getParcelable("loginResultVo");
            if (loginResultVo != null && loginResultVo.isLoginSuccess()) {
                onLoanPayClick();
            }
        }
    }
}
