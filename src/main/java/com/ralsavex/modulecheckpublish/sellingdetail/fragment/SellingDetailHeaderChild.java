/*
 * Builds the top item of the selling detail page. It has three sections: a status area with text,
 * an image and a description that may hold a countdown; a goods card with image, stock flag,
 * title, stock, size and price; and a list of service fees with the projected income. handleArgs
 * takes three parts of the detail object and marks the item dirty when any reference changed.
 * onBindItemView redraws only when dirty and skips each section whose part is null.
 * refreshCountDown is public so the parent fragment can refresh the description every second
 * without a full rebind, and tapping the goods card routes to its jump url.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.checkorder.base.view.CheckSimpleDraweeView;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.myselling.model.SellingGoodsVo;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.SellingDetailServiceFeeVo;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.SellingDetailVo;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.ServiceFee;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.StatusDesc;
import com.ralsavex.modulecheckpublish.util.PriceFormatUtil;
import com.ralsavex.modulecheckpublish.util.TimeFormatUtil;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

/**
 * 详情页头部 item
 */
public class SellingDetailHeaderChild extends SectionNekoChild implements View.OnClickListener {
    private TextView headStateText;
    private TextView headStateDescText;
    private CheckSimpleDraweeView headStateImage;

    private CheckSimpleDraweeView goodsImage;
    private CheckSimpleDraweeView spotFlagImage;
    private TextView title;
    private TextView stockText;
    private TextView priceText;
    private TextView propertyText;
    private View headerGoodsLayout;

    private LinearLayout goodsFeeLayout;
    private TextView expectedIncomeTitleText;
    private TextView expectedIncomePriceText;

    private View mView;

    /**
     * Set by handleArgs and cleared by onBindItemView, so a rebind without new data does no view
     * work.
     */
    private boolean dataChanged;

    /**
     * These three hold the latest parts of the detail. They are compared by reference to detect
     * changes, and refreshCountDown and onClick read them between binds.
     */
    private SellingGoodsVo goodsVo;
    private StatusDesc statusDesc;
    private ServiceFee serviceFee;

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);

        // args[0] 是 SellingDetailVo
        if (args != null && args.length > 0 && args[0] instanceof SellingDetailVo) {
            SellingGoodsVo newGoodsVo = ((SellingDetailVo) args[0]).getInfoDetail();
            StatusDesc newStatusDesc = ((SellingDetailVo) args[0]).getStatusDesc();
            ServiceFee newServiceFee = ((SellingDetailVo) args[0]).getServiceFee();
            // A change in any one of the three references redraws every section, not only the one
            // that changed.
            if (newGoodsVo != goodsVo || newStatusDesc != statusDesc || newServiceFee != serviceFee) {
                goodsVo = newGoodsVo;
                statusDesc = newStatusDesc;
                serviceFee = newServiceFee;
                dataChanged = true;
            }
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        mView = inflater.inflate(R.layout.check_publish_selling_detail_child_header, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        headStateText = mView.findViewById(R.id.selling_detail_head_state_tv);
        headStateDescText = mView.findViewById(R.id.selling_detail_head_state_desc_tv);
        headStateImage = mView.findViewById(R.id.selling_detail_head_state_pic);

        goodsImage = mView.findViewById(R.id.selling_detail_head_goods_sv);
        spotFlagImage = mView.findViewById(R.id.selling_detail_head_spot_flag);
        title = mView.findViewById(R.id.selling_detail_head_title_tv);
        stockText = mView.findViewById(R.id.selling_detail_head_amount_tv);
        propertyText = mView.findViewById(R.id.selling_detail_head_property_tv);
        priceText = mView.findViewById(R.id.selling_detail_head_price_tv);
        headerGoodsLayout = mView.findViewById(R.id.selling_detail_head_goods_layout);
        // Clicks on the goods card go to this class's onClick, which checks the view id.
        headerGoodsLayout.setOnClickListener(this);

        goodsFeeLayout = mView.findViewById(R.id.goods_fee_layout);
        expectedIncomeTitleText = mView.findViewById(R.id.expected_income_title_tv);
        expectedIncomePriceText = mView.findViewById(R.id.expected_income_price_tv);

        // Both price views get the extra bold typeface once, at creation.
        TypefaceUtils.applyExtraBoldTypeface(priceText);
        TypefaceUtils.applyExtraBoldTypeface(expectedIncomePriceText);
    }

    @Override
    public void onBindItemView(View itemView) {
        if (dataChanged) {
            // The flag is cleared first. A section whose data is null keeps the content it showed
            // before.
            dataChanged = false;

            // 状态区域数据
            if (statusDesc != null) {
                headStateText.setText(statusDesc.getStatusText());
                headStateImage.setImageURI(ImageUrlUtils.getImageUrl(statusDesc.getImage(), 0));
                // The description is written by refreshCountDown rather than here, so the first
                // draw and every timer tick produce the same text. refreshCountDown also needs
                // goodsVo, which handleArgs has already assigned even though its block comes
                // below.
                refreshCountDown(); // 刷新待处理状态时间
            }

            if (goodsVo != null) {
                // 库存类型标识
                if (!TextUtils.isEmpty(goodsVo.getInfoStockTypeUrl())) {
                    spotFlagImage.setVisibility(View.VISIBLE);
                    spotFlagImage.setImageAsImageRatio(ImageUrlUtils.getImageUrl(goodsVo.getInfoStockTypeUrl(), 0));
                } else {
                    // INVISIBLE rather than GONE keeps the flag's space, so the goods card layout
                    // does not shift when there is no flag.
                    spotFlagImage.setVisibility(View.INVISIBLE);
                }

                // 商品图片
                int padding = AppUtils.getDimensionProvider().dp2px(6.0F);
                String imageUrl = ImageUrlUtils.getImageUrl(goodsVo.getImage(),
                        ImageConfig.DEFAULT_SIZE);
                // Urls for which isNoPaddingUrl is true are drawn edge to edge with 3dp rounded
                // corners. All others get 6dp padding on every side.
                if (TimeFormatUtil.isNoPaddingUrl(imageUrl)) {
                    goodsImage.setPadding(0, 0, 0, 0);
                    goodsImage.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(
                            AppUtils.getDimensionProvider().dp2px(3.0F)
                    ));
                } else {
                    goodsImage.setPadding(padding, padding, padding, padding);
                }
                goodsImage.setImageURI(imageUrl);

                // 商品标题
                title.setText(goodsVo.getTitle());

                // 库存区域
                if (TextUtils.isEmpty(goodsVo.getStockText())) {
                    // GONE removes the stock line completely when there is no stock text.
                    stockText.setVisibility(View.GONE);
                } else {
                    stockText.setVisibility(View.VISIBLE);
                    stockText.setText(goodsVo.getStockText());
                }

                // 商品属性
                propertyText.setText(goodsVo.getSizeText());

                // 出售价格
                priceText.setText(PriceFormatUtil.formatPriceSpan(goodsVo.getSellPrice(), 15, 19));
            }

            // Fee rows and the projected income are only touched when fee data is present.
            // Otherwise the earlier rows and income text stay.
            if (serviceFee != null) {
                // 服务费
                addServiceFees(goodsFeeLayout, serviceFee.getServiceFeeVoList());

                // 收益预估价格
                expectedIncomePriceText.setText(
                        PriceFormatUtil.formatPriceSpan(serviceFee.getProjectedIncomePrice(), 15, 19));
            }
        }
    }

    /**
     * Writes the status description. When the deposit is paid, the text is shown as it is.
     * Otherwise the ${countDownTime} placeholder inside it is replaced with the formatted time
     * left until the deposit payment end, measured against server time. It returns quietly before
     * the view exists or before data has arrived, because the parent's timer can call it at any
     * moment.
     */
    public void refreshCountDown() {
        if (goodsVo == null || statusDesc == null) {
            return;
        }
        if (headStateDescText == null) {
            return;
        }

        if (goodsVo.paidDeposit()) {
            headStateDescText.setText(statusDesc.getStatusDesc());
        } else {
            // This is the end time minus the current server time. For example, an end time 90000
            // ahead gives 90000. After the deadline the value turns negative and is still passed
            // on to formatDuration unchanged.
            long leftMills = goodsVo.getDepositPayEndTime() - TimeUtil.getCurrentServerTime();
            // An empty description clears the view rather than leaving older text behind.
            if (TextUtils.isEmpty(statusDesc.getStatusDesc())) {
                headStateDescText.setText("");
            } else {
                headStateDescText.setText(
                        statusDesc.getStatusDesc()
                                .replace(
                                        "${countDownTime}",
                                        TimeFormatUtil.formatDuration(leftMills)
                                )
                );
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap is ignored until data has arrived and goodsVo is set.
        if (id == R.id.selling_detail_head_goods_layout && goodsVo != null) {
            String metric = null;
            // The metric is read only when the child is hosted by the selling detail fragment. In
            // any other host, null is put under "metric".
            if (parentFragment instanceof SellingDetailParentFragment) {
                metric = ((SellingDetailParentFragment) parentFragment).getMetric();
            }
            // The "from" extra marks the navigation as coming from this page's goods card.
            Router.parseUrl(goodsVo.getJumpUrl())
                    .putString("metric", metric)
                    .putString("from", "onSellDetailGoods")
                    .navigate(getActivity());
        }
    }

    /**
     * 动态添加费用信息列表
     */
    private void addServiceFees(LinearLayout goodsFeeLayout, List<SellingDetailServiceFeeVo> serviceFees) {
        // 删除所有动态添加的服务费item
        goodsFeeLayout.removeAllViews();

        // count = 0,隐藏 goodsFeeLayout
        if (AppUtils.getCollectionUtils().isEmpty(serviceFees)) {
            goodsFeeLayout.setVisibility(View.GONE);
            return;
        }

        // The view is shown only when the list has at least one entry. The earlier rows were
        // already removed, so each redraw rebuilds the rows from scratch.
        goodsFeeLayout.setVisibility(View.VISIBLE);
        SellingDetailServiceFeeVo feeVo;
        // Size and items come through the collection helper, and null entries are skipped, so
        // there can be fewer rows than list entries. For example, a list of three with a null
        // middle entry yields two rows.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(serviceFees); i++) {
            feeVo = AppUtils.getCollectionUtils().getItem(serviceFees, i);
            if (feeVo == null) {
                continue;
            }
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The row is inflated against goodsFeeLayout without attaching it, so it gets that
            // parent's layout params, and addView then attaches it.
            View costItemView = inflater.inflate(R.layout.check_publish_item_goods_fee_layout,
                    goodsFeeLayout, false);
            TextView titleTv = costItemView.findViewById(R.id.title_tv);
            TextView offerPriceTv = costItemView.findViewById(R.id.price_offer_tv);
            TextView priceTv = costItemView.findViewById(R.id.price_tv);
            titleTv.setText(feeVo.getName());
            // Fee rows never show an offer price. The price text is the string from the fee object
            // as given, with no price formatting.
            offerPriceTv.setVisibility(View.GONE);
            priceTv.setText(feeVo.getPrice());

            goodsFeeLayout.addView(costItemView);
        }
    }
}
