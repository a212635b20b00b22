/*
 * Renders one goods module of a consignment detail list from the module record picked out by this
 * view's Integer tag. bindData fills the picture, title, size, main price and a secondary price
 * line, loads a stock-type badge and sizes it to its aspect ratio, adds one row per fee item with
 * an optional total, and wires the first action button. It also decides whether the divider shows.
 * The record and fragment kept by bindData are read later by the detail-button click, which routes
 * to the item page, so bindData must run before that click is useful.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.action.ConsignButtonAction;
import com.ralsavex.check.bussiness.noorderconsign.detail.fragment.NoOrderConsignDetailFragment;
import com.ralsavex.check.bussiness.noorderconsign.detail.util.ConsignActionFactory;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.ConsignInfoItemVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

/**
 * Acts both as its own click listener, for the detail button only, and as a ConsignDetailItemView
 * the list binds by tag.
 */
public class NoOrderConsignDetailGoodsView extends ConstraintLayout implements View.OnClickListener, ConsignDetailItemView {
    private ZZSimpleDraweeView picView;
    private TextView mTitleTv;
    private TextView sizeTv;
    private TextView styleTv;
    private TextView priceLabelTv;
    private TextView priceTv;
    private TextView pricesTv;
    private TextView amountTv;
    private ZZSimpleDraweeView stockTypeView;
    private LinearLayout feeLayout;
    private View dividerView;
    private TextView totalNameTv;
    private TextView totalAmountTv;
    private View actionContainer;
    private TextView actionBtn;
    private View detailBtn;

    /**
     * Set in bindData and used as the navigation source and for the metric lookup on click.
     */
    private BaseFragment fragment;
    /**
     * Holds the last record resolved from the tag; it is kept when a later bind cannot resolve a
     * new one.
     */
    private NoOrderConsignDetailModuleVo moduleVo;

    public NoOrderConsignDetailGoodsView(Context context) {
        this(context, null);
    }

    public NoOrderConsignDetailGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoOrderConsignDetailGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and caches its children once, so bindData only fills
     * them. Only the detail button gets its listener here; the action button's listener is set per
     * bind because it depends on the data.
     */
    private void init(Context context) {
        inflate(context, R.layout.g_, this);
        picView = findViewById(R.id.p5);
        mTitleTv = findViewById(R.id.aav);
        sizeTv = findViewById(R.id.a2e);
        styleTv = findViewById(R.id.gi);
        priceLabelTv = findViewById(R.id.a75);
        priceTv = findViewById(R.id.a76);
        pricesTv = findViewById(R.id.a0b);
        amountTv = findViewById(R.id.ky);
        stockTypeView = findViewById(R.id.a8t);
        feeLayout = findViewById(R.id.p0);
        dividerView = findViewById(R.id.wk);
        totalNameTv = findViewById(R.id.kz);
        totalAmountTv = findViewById(R.id.ky);
        actionContainer = findViewById(R.id.d0);
        actionBtn = findViewById(R.id.y1);
        detailBtn = findViewById(R.id.p2);
        TypefaceUtils.applyExtraBoldTypeface(priceTv);
        TypefaceUtils.applyExtraBoldTypeface(totalAmountTv);
        detailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The metric is read only when the host is a NoOrderConsignDetailFragment; any other host
        // passes a null metric.
        if (v.getId() == R.id.p2) {
            String metric = null;
            if (this.fragment instanceof NoOrderConsignDetailFragment) {
                metric = ((NoOrderConsignDetailFragment) this.fragment).getMetric();
            }
            // Missing record data falls back to empty strings for spuId and size, so the jump
            // still happens with blank parameters.
            Router.createJumpBus()
                    .setTradeLine("goods")
                    .setPageType("infodetail")
                    .setAction("jump")
                    .putString("spuId", this.moduleVo == null ? "" : this.moduleVo.getSpuId())
                    .putString("metric", metric)
                    .putString("from", "orderDetailGoods")
                    .putString("size", this.moduleVo == null ? "" : this.moduleVo.getInfoSize())
                    .navigate(this.fragment);
        }
    }

    /**
     * Uses the tag as an index into the module list; a tag that is not an Integer leaves the
     * previous record in place. With no record, nothing is rewritten and the views keep whatever
     * they showed before.
     */
    @Override
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo data, String detailId) {
        this.fragment = fragment;
        if (getTag() instanceof Integer) {
            this.moduleVo = AppUtils.getCollectionUtils().getItem(data.getConsignDetailModuleVoList(), (int) getTag());
        }
        if (this.moduleVo != null) {
            picView.setImageURI(ImageUrlUtils.getMediumImageUrl(this.moduleVo.getPicUrl()));
            mTitleTv.setText(this.moduleVo.getTitle());
            // Joins label and value with one space, each null turned into an empty string; for
            // example a label "Size" and value "42" give "Size 42", and two nulls give a single
            // space.
            sizeTv.setText(String.format("%s %s", AppUtil.nullToEmpty(this.moduleVo.getInfoSizeTxt()),
                    AppUtil.nullToEmpty(this.moduleVo.getInfoSize())));
            // The info price wins when it is non-empty, with its own label; otherwise the purchase
            // price and its label are shown, so exactly one label and price pair fills the main
            // price.
            if (!TextUtils.isEmpty(this.moduleVo.getInfoPrice())) {
                priceLabelTv.setText(this.moduleVo.getInfoPriceTxt());
                priceTv.setText(PriceFormatter.formatPriceSpan(this.moduleVo.getInfoPrice(), 15, 19));
            } else {
                priceLabelTv.setText(this.moduleVo.getPurchasePriceTxt());
                priceTv.setText(PriceFormatter.formatPriceSpan(this.moduleVo.getPurchasePrice(), 15, 19));
            }

            StringBuilder stringBuilder = new StringBuilder();
            // The purchase price goes on the secondary line only when both price labels are
            // present, which is the case where the main line already shows the info price.
            if (!TextUtils.isEmpty(this.moduleVo.getInfoPriceTxt()) && !TextUtils.isEmpty(this.moduleVo.getPurchasePriceTxt())) {
                stringBuilder.append(this.moduleVo.getPurchasePriceTxt());
                stringBuilder.append(" ");
                stringBuilder.append(PriceFormatter.formatPrice(this.moduleVo.getPurchasePrice()));
            }
            // The four-space gap is added only after the purchase part, so a lowest price shown
            // alone starts at the left edge.
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append("    ");
            }
            if (!TextUtils.isEmpty(this.moduleVo.getLowestPriceTxt())) {
                stringBuilder.append(this.moduleVo.getLowestPriceTxt());
                stringBuilder.append(" ");
                stringBuilder.append(PriceFormatter.formatPrice(this.moduleVo.getLowestPrice()));
            }
            pricesTv.setText(stringBuilder);

            // Keeps the badge at its image's aspect ratio for a fixed height of 12dp. For example
            // a 60×20 image gives ratio 3; at a density where 12dp is 24px, the width becomes
            // 72px. Images with a zero side, or no info, leave the width as it was.
            BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    if (imageInfo != null && imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                        float ratio = imageInfo.getWidth() * 1.0f / imageInfo.getHeight();
                        float h = AppUtils.getDimensionProvider().dp2px(12.0f);
                        int w = (int) (ratio * h);
                        ViewGroup.LayoutParams layoutParams = stockTypeView.getLayoutParams();
                        layoutParams.width = w;
                        stockTypeView.setLayoutParams(layoutParams);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                }
            };
            // Passing the old controller lets Fresco reuse it when this view is rebound, and the
            // listener above is attached so the width is set once the final image arrives.
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setOldController(stockTypeView.getController())
                    .setUri(ImageUrlUtils.getImageUrl(this.moduleVo.getInfoStockTypeUrl(), 0))
                    .build();
            stockTypeView.setController(draweeController);

            // A missing fee module is passed on as a null list, which fillFeeItems treats as empty
            // and hides the fee block.
            fillFeeItems(feeLayout, this.moduleVo.getFeeModuleVO() == null ? null : this.moduleVo.getFeeModuleVO().getItems());
            // The total row is shown only when a total exists with a non-empty name; its amount
            // uses the same span formatting as the main price.
            if (this.moduleVo.getFeeModuleVO() != null && this.moduleVo.getFeeModuleVO().getTotal() != null
                    && !TextUtils.isEmpty(this.moduleVo.getFeeModuleVO().getTotal().getName())) {
                totalNameTv.setText(this.moduleVo.getFeeModuleVO().getTotal().getName());
                totalAmountTv.setText(PriceFormatter.formatPriceSpan(this.moduleVo.getFeeModuleVO().getTotal().getContent(), 15, 19));
                totalNameTv.setVisibility(VISIBLE);
                totalAmountTv.setVisibility(VISIBLE);
            } else {
                totalNameTv.setVisibility(GONE);
                totalAmountTv.setVisibility(GONE);
            }

            // Only the first button is shown. Its label comes from the first button record and its
            // click from the first action the factory builds for the whole list.
            if (!AppUtils.getCollectionUtils().isEmpty(this.moduleVo.getButtons())) {
                actionContainer.setVisibility(VISIBLE);
                ConsignButtonVo button = AppUtils.getCollectionUtils().getItem(this.moduleVo.getButtons(), 0);
                if (button != null) {
                    actionBtn.setText(button.getName());
                }
                List<ConsignButtonAction> actions = ConsignActionFactory.createActions(this.fragment, this.moduleVo.getButtons());
                actionBtn.setOnClickListener(AppUtils.getCollectionUtils().getItem(actions, 0));
                actionBtn.setVisibility(VISIBLE);
            } else {
                actionContainer.setVisibility(GONE);
                actionBtn.setVisibility(GONE);
            }

            // The divider shows when the secondary price line has text, when the record has other
            // info items, or when it has a total amount.
            if (!TextUtils.isEmpty(stringBuilder) || !AppUtils.getCollectionUtils().isEmpty(this.moduleVo.getOtherInfos()) || !TextUtils.isEmpty(this.moduleVo.getTotalAmount())) {
                dividerView.setVisibility(VISIBLE);
            } else {
                dividerView.setVisibility(GONE);
            }
        }
    }

    /**
     * Clears earlier rows first, so rebinding the same view does not stack duplicates. Null
     * entries are skipped, and each row is inflated without attaching and then added, so rows keep
     * their own layout params.
     */
    private void fillFeeItems(LinearLayout feeLayout, List<ConsignInfoItemVo> items) {
        feeLayout.removeAllViews();
        if (AppUtils.getCollectionUtils().isEmpty(items)) {
            feeLayout.setVisibility(GONE);
            return;
        }
        feeLayout.setVisibility(VISIBLE);
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(items); i++) {
            ConsignInfoItemVo itemVo = AppUtils.getCollectionUtils().getItem(items, i);
            if (itemVo != null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.lc, feeLayout, false);
                TextView mTitleTv = view.findViewById(R.id.aav);
                TextView tipTv = view.findViewById(R.id.a1z);
                TextView contentTv = view.findViewById(R.id.a20);
                mTitleTv.setText(itemVo.getName());
                // A row with an empty tip hides its tip view rather than leaving blank space.
                if (TextUtils.isEmpty(itemVo.getTip())) {
                    tipTv.setVisibility(GONE);
                } else {
                    tipTv.setVisibility(VISIBLE);
                    tipTv.setText(itemVo.getTip());
                }
                contentTv.setText(itemVo.getContent());
                feeLayout.addView(view);
            }
        }
    }

    /**
     * Returns the goods module constant the list uses to match this view type to its records.
     */
    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_GOODS;
    }
}
