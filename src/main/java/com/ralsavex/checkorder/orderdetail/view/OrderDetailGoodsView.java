/*
 * Shows one product in an order: its image, title, labels, count, price, stock badge, fee rows,
 * total and at most one action button. bind looks up this view's module in the order data using
 * the view's Integer tag as the index, fills every child view, and stores the fragment and the two
 * detail URLs. onClick later reads those stored values, so taps on the goods area depend on a
 * prior bind. The ApiConfig listener then receives both URLs, each with a "metric" query parameter
 * taken from the parent fragment.
 */
package com.ralsavex.checkorder.orderdetail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.api.params.DialogParams;
import com.ralsavex.checkorder.base.view.CheckSimpleDraweeView;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.checkorder.orderdetail.action.OrderButtonAction;
import com.ralsavex.checkorder.orderdetail.action.OrderButtonActionFactory;
import com.ralsavex.checkorder.orderdetail.fragment.OrderDetailParentFragment;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderInfoItemVo;
import com.ralsavex.checkorder.util.FontUtil;
import com.ralsavex.checkorder.util.ImageUrlUtil;
import com.ralsavex.checkorder.util.PriceFormatUtil;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.checkorder.util.UrlUtil;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Module: 仅展示单个商品信息的 View
 *
 */
public class OrderDetailGoodsView extends ConstraintLayout
        implements View.OnClickListener, OrderDetailBinder {

    private ZZSimpleDraweeView goodsImage;
    private TextView mTitleTv;
    private TextView propertyTv;
    private TextView countTv;
    private TextView priceTv;
    private CheckSimpleDraweeView spotFlag;
    private LinearLayout goodsFeeLayout;
    private View divider;
    private TextView totalPriceTitleTv;
    private TextView totalPriceTv;
    private View buttonLayout;
    private TextView middleButton;
    private View goodsLayout;

    /**
     * Written only by bind, and only when the module carries a non-empty goods detail URL; read by
     * onClick to build the request URLs.
     */
    private String goodsDetailUrl;
    private String orderInfoDetailUrl;

    /**
     * Saved on each bind; onClick uses it for the metric value and the Activity, and bind passes
     * it to the button action factory.
     */
    private BaseFragment fragment;
    private OrderDetailModuleVo moduleVo;

    public OrderDetailGoodsView(Context context) {
        this(context, null);
    }

    public OrderDetailGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children directly to this view, so the
        // findViewById lookups below can find them.
        inflate(context, R.layout.check_order_order_detail_goods_view, this);
        goodsImage = (ZZSimpleDraweeView) findViewById(R.id.goods_sv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        propertyTv = (TextView) findViewById(R.id.property_tv);
        countTv = (TextView) findViewById(R.id.count_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        spotFlag = (CheckSimpleDraweeView) findViewById(R.id.spot_flag);
        goodsFeeLayout = (LinearLayout) findViewById(R.id.goods_fee_layout);
        divider = findViewById(R.id.line);
        totalPriceTitleTv = (TextView) findViewById(R.id.total_price_title_tv);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
        buttonLayout = findViewById(R.id.btn_layout);
        middleButton = (TextView) findViewById(R.id.middle_button1);
        goodsLayout = findViewById(R.id.goods_layout);
        FontUtil.applyExtraBoldFont(priceTv);
        FontUtil.applyExtraBoldFont(totalPriceTv);
        // Only the goods area listens for taps; the action button gets its listener in bind.
        goodsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	// The tap is ignored unless it comes from the goods area, the only view given this
    	// listener.
    	if (v.getId() == R.id.goods_layout) {
    		// 商品详情页
            String metric = null;
            // metric stays null when the fragment is not an OrderDetailParentFragment, and that
            // null is still put into the map under "metric".
            if (fragment instanceof OrderDetailParentFragment) {
                metric = ((OrderDetailParentFragment) fragment).getMetric();
            }
            Map<String, String> map = new HashMap<>();
            map.put("metric", metric);
            // A missing goods URL stays null rather than gaining the query. The order info URL
            // gets the same query string in every case.
            String goodsBuildUrl = goodsDetailUrl != null ? UrlUtil.appendParamIfAbsent(goodsDetailUrl, UrlUtil.buildQueryString(map)) : null;
            String infoBuildUrl = UrlUtil.appendParamIfAbsent(orderInfoDetailUrl, UrlUtil.buildQueryString(map));
            // If no checkOrderListener is set, tapping the goods area does nothing.
            if (ApiConfig.checkOrderListener != null) {
                ApiConfig.checkOrderListener.onGoodsDetailRequest(new DialogParams(fragment.getActivity(), goodsBuildUrl, infoBuildUrl));
            }
        }
    }

    public String getModuleId() {
        return OrderDetailModuleVo.MODULE_GOODS;
    }

    @Override
    public void bind(BaseFragment fragment, OrderDetailVo orderDetailVo, String orderId) {
        this.fragment = fragment;
        // The tag is read as a position in the order's module list. If the tag is not an Integer,
        // moduleVo keeps what an earlier bind set, so a first bind without one returns at the next
        // check.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(orderDetailVo.getOrderDetailModuleVoList(), (Integer) getTag());
        }
        if (moduleVo == null) {
            return;
        }
        // When the goods detail URL is empty, both URL fields keep their values from any earlier
        // bind instead of being cleared.
        if (!TextUtils.isEmpty(moduleVo.getCheckGoodsDetailUrl())) {
            goodsDetailUrl = moduleVo.getCheckGoodsDetailUrl();
            orderInfoDetailUrl = moduleVo.getOrderInfoDetailNative();
        }
        int padding = AppUtils.getDimensionProvider().dp2px(6.0F);
        String avatarUrl = ImageUrlUtil.getAvatarUrl(moduleVo.getPicUrl());
        // Both branches share the same image URL. Images that pass hasNoPaddingParam fill the
        // frame with 3dp rounded corners; all others get 6dp of inset on every side.
        if (StatusBarUtil.hasNoPaddingParam(avatarUrl)) {
            goodsImage.setPadding(0, 0, 0, 0);
            RoundingParams roundingParam = RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(3.0F));
            goodsImage.getHierarchy().setRoundingParams(roundingParam);
        } else {
            goodsImage.setPadding(padding, padding, padding, padding);
        }
        goodsImage.setImageURI(avatarUrl);

        mTitleTv.setText(moduleVo.getTitle());
        propertyTv.setText(AppUtils.getCollectionUtils().join(moduleVo.getTextLabels(), " "));
        // For example, a count of 2 is shown as "x 2".
        countTv.setText(String.format("x %s", moduleVo.getCount()));

        SpannableStringBuilder priceSpan = new SpannableStringBuilder();
        // The price label is set at 15dp for its whole length and placed before the formatted
        // price, so a label and a price appear as one string in priceTv.
        SpannableString priceText = new SpannableString(StatusBarUtil.nullToEmpty(moduleVo.getPriceText()));
        priceText.setSpan(new AbsoluteSizeSpan(AppUtils.getDimensionProvider().dp2px(15.0F)), 0, priceText.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        priceSpan.append(priceText);
        priceSpan.append(PriceFormatUtil.formatPriceSpan(moduleVo.getPrice(), 15, 19));
        priceTv.setText(priceSpan);
        spotFlag.setImageAsImageRatio(ImageUrlUtil.getScaledImageUrl(moduleVo.getInfoStockTypeUrl(), 0));

        // 商品费用
        renderGoodsFees(goodsFeeLayout, moduleVo.getOtherInfos());
        // The total reuses the same formatting arguments as the unit price so the two amounts look
        // alike.
        totalPriceTitleTv.setText(moduleVo.getTotalAmountTitle());
        totalPriceTv.setText(PriceFormatUtil.formatPriceSpan(moduleVo.getTotalAmount(), 15, 19));

        // buttons
        if (!AppUtils.getCollectionUtils().isEmpty(moduleVo.getButtons())) {
            buttonLayout.setVisibility(VISIBLE);

            OrderButtonVo firstButton = AppUtils.getCollectionUtils().getItem(moduleVo.getButtons(), 0);
            if (firstButton != null) {
                middleButton.setText(firstButton.getName());
            }

            List<OrderButtonAction> clickActions = OrderButtonActionFactory.createActions(fragment, moduleVo.getButtons());
            middleButton.setOnClickListener(AppUtils.getCollectionUtils().getItem(clickActions, 0));
            middleButton.setVisibility(VISIBLE);
        } else {
            // With no buttons, both the container and the button are hidden so they take no space.
            buttonLayout.setVisibility(GONE);
            middleButton.setVisibility(GONE);
        }
    }

    /**
     * 渲染商品明细
     *
     * @param linearLayout 商品明细根布局
     * @param otherInfos 商品明细数据
     */
    private void renderGoodsFees(LinearLayout linearLayout, List<OrderInfoItemVo> otherInfos) {
        // Rows are cleared first so a repeated bind replaces the fee rows instead of adding more.
        linearLayout.removeAllViews();
        // The divider and the fee list are never shown together: an empty or absent list hides the
        // list and shows the divider, and a non-empty list does the opposite.
        if (AppUtils.getCollectionUtils().isEmpty(otherInfos)) {
            linearLayout.setVisibility(GONE);
            divider.setVisibility(VISIBLE);
            return;
        }
        linearLayout.setVisibility(VISIBLE);
        divider.setVisibility(GONE);
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(otherInfos); i++) {
            OrderInfoItemVo vo = AppUtils.getCollectionUtils().getItem(otherInfos, i);
            // Null entries are skipped, so the number of rows can be smaller than the list size.
            if (vo == null) {
                continue;
            }
            // Passing the parent with attachToRoot false gives the row layout params from the
            // LinearLayout, and addView below attaches it.
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.check_order_item_goods_fee_layout, linearLayout, false);
            TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
            TextView priceOfferTv = (TextView) view.findViewById(R.id.price_offer_tv);
            TextView priceTv = (TextView) view.findViewById(R.id.price_tv);
            titleTv.setText(vo.getName());
            // The tip view is shown only when there is tip text. Its visibility is set on every
            // row, so a row with an empty tip never shows an old value.
            if (TextUtils.isEmpty(vo.getTip())) {
                priceOfferTv.setVisibility(GONE);
            } else {
                priceOfferTv.setVisibility(VISIBLE);
                priceOfferTv.setText(vo.getTip());
            }
            priceTv.setText(vo.getContent());
            linearLayout.addView(view);
        }
    }
}
