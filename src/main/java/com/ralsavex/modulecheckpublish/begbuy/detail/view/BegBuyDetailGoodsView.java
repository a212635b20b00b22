/*
 * Renders the goods module of the detail page. It shows a picture, title, joined labels, count,
 * unit price, stock badge, a list of extra info rows, a total line and at most one action button.
 * bind stores the fragment, picks the module by the integer index in the view tag and fills each
 * part, rebuilding the extra rows from scratch every time. A tap on the click area routes to the
 * goods info-detail page with the module's spuId and size and the parent fragment's metric. The
 * action button's handler comes from ButtonActionFactory.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.detail.fragment.BegBuyDetailParentFragment;
import com.ralsavex.modulecheckpublish.begbuy.detail.presenter.BegBuyDetailAddressBase;
import com.ralsavex.modulecheckpublish.begbuy.detail.presenter.ButtonActionFactory;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyInfoItemVo;
import com.ralsavex.modulecheckpublish.util.PriceFormatUtil;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

public class BegBuyDetailGoodsView extends ConstraintLayout implements View.OnClickListener, BegBuyDetailSectionView {
    private ZZSimpleDraweeView imageView;
    private TextView mTitleTv;
    private TextView labelsTv;
    private TextView countTv;
    private TextView priceTv;
    private ZZSimpleDraweeView stockImageView;
    private LinearLayout otherInfoLayout;
    private View emptyInfoView;
    private TextView actionBtn;
    private View buttonDivider;
    private TextView totalTitleTv;
    private TextView totalPriceTv;
    private View clickArea;
    private BegBuyDetailModuleVo moduleVo;
    /**
     * The fragment from the latest bind. It builds the button handlers and serves as the
     * navigation origin in onClick.
     */
    private BaseFragment fragment;

    public BegBuyDetailGoodsView(Context context) {
        this(context, null);
    }

    public BegBuyDetailGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BegBuyDetailGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.check_publish_begbuy_detail_goods_view, this);
        imageView = findViewById(R.id.goods_img);
        mTitleTv = findViewById(R.id.title_tv);
        labelsTv = findViewById(R.id.labels_tv);
        countTv = findViewById(R.id.count_tv);
        priceTv = findViewById(R.id.price_tv);
        stockImageView = findViewById(R.id.stock_img);
        otherInfoLayout = findViewById(R.id.other_info_layout);
        emptyInfoView = findViewById(R.id.empty_info_view);
        totalTitleTv = findViewById(R.id.total_title_tv);
        totalPriceTv = findViewById(R.id.total_price_tv);
        buttonDivider = findViewById(R.id.button_divider);
        actionBtn = findViewById(R.id.action_btn);
        clickArea = findViewById(R.id.click_area);

        TypefaceUtils.applyExtraBoldTypeface(priceTv);
        TypefaceUtils.applyExtraBoldTypeface(totalPriceTv);
        clickArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.click_area) {
            // metric stays null unless the stored fragment is the parent detail fragment.
            String metric = null;
            if (fragment instanceof BegBuyDetailParentFragment) {
                metric = ((BegBuyDetailParentFragment) fragment).getMetric();
            }
            // A null module still navigates, sending empty strings for spuId and size.
            Router.createJumpBus().setTradeLine("goods").setPageType("infodetail")
                    .setAction("jump")
                    .putString("spuId", moduleVo == null ? "" : moduleVo.getSpuId())
                    .putString("metric", metric)
                    .putString("from", "orderDetailGoods")
                    .putString("size", moduleVo == null ? "" : moduleVo.getSize())
                    .navigate(fragment);
        }
    }

    @Override
    public void bind(BaseFragment fragment, BegBuyDetailVo moduleListVo, String buyDemandId) {
        // The fragment is stored before the module lookup, so onClick has it even when no module
        // is found.
        this.fragment = fragment;
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(moduleListVo.getBegBuyDetailModuleVoList(), (int) getTag());
        }

        if (moduleVo != null) {
            imageView.setImageURI(ImageUrlUtils.getImageUrl(moduleVo.getPicUrl(), 0));
            mTitleTv.setText(moduleVo.getTitle());
            // Labels are joined with one space, e.g. ["New", "Boxed"] becomes "New Boxed".
            labelsTv.setText(AppUtils.getCollectionUtils().join(moduleVo.getTextLabels(), " "));
            // The count is shown after "x ", e.g. a count of 2 renders as "x 2".
            countTv.setText(String.format("x %s", moduleVo.getCount()));
            priceTv.setText(PriceFormatUtil.formatPriceSpan(moduleVo.getPrice(), 15, 19));
            stockImageView.setImageAsImageRatio(ImageUrlUtils.getImageUrl(moduleVo.getInfoStockTypeUrl(), 0));

            // Extra rows are rendered before the total line and the button. Rendering them also
            // decides whether the placeholder view is shown.
            renderOtherInfos(otherInfoLayout, moduleVo.getOtherInfos());
            totalTitleTv.setText(moduleVo.getTotalAmountTitle());
            totalPriceTv.setText(PriceFormatUtil.formatPriceSpan(moduleVo.getTotalAmount(), 15, 19));
            // When there are buttons, the divider and the action button are shown. The button
            // takes the first button's name, and handlers are built for the full list, but only
            // the first is attached.
            if (!AppUtils.getCollectionUtils().isEmpty(moduleVo.getButtons())) {
                buttonDivider.setVisibility(VISIBLE);
                OrderButtonVo buttonVo = AppUtils.getCollectionUtils().getItem(moduleVo.getButtons(), 0);
                if (buttonVo != null) {
                    actionBtn.setText(buttonVo.getName());
                }

                List<BegBuyDetailAddressBase> handlerList = ButtonActionFactory.createActions(fragment, moduleVo.getButtons());
                actionBtn.setOnClickListener(AppUtils.getCollectionUtils().getItem(handlerList, 0));
                actionBtn.setVisibility(VISIBLE);
            } else {
                // With no buttons, both the divider and the button are hidden so no empty control
                // shows.
                buttonDivider.setVisibility(GONE);
                actionBtn.setVisibility(GONE);
            }
        }
    }

    private void renderOtherInfos(LinearLayout layout, List<BegBuyInfoItemVo> otherInfos) {
        // Old rows are removed first so that repeated binds do not stack duplicates.
        layout.removeAllViews();
        // An empty list hides the row container and shows the placeholder view instead.
        if (AppUtils.getCollectionUtils().isEmpty(otherInfos)) {
            layout.setVisibility(GONE);
            emptyInfoView.setVisibility(VISIBLE);
            return;
        }

        layout.setVisibility(VISIBLE);
        emptyInfoView.setVisibility(GONE);

        // Each non-null item becomes one row, and null entries are skipped. Inflating with the
        // parent but without attaching gives the row the parent's layout params before it is added
        // explicitly.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(otherInfos); i++) {
            BegBuyInfoItemVo infoItemVo = AppUtils.getCollectionUtils().getItem(otherInfos, i);
            if (infoItemVo != null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.check_publish_begbuy_detail_goods_info_item, layout, false);
                TextView labelTv = view.findViewById(R.id.title_tv);
                TextView tipTv = view.findViewById(R.id.tip_tv);
                TextView valueTv = view.findViewById(R.id.content_tv);

                labelTv.setText(infoItemVo.getName());

                // The tip line is hidden when its text is empty, and otherwise shows the tip.
                if (TextUtils.isEmpty(infoItemVo.getTip())) {
                    tipTv.setVisibility(GONE);
                } else {
                    tipTv.setVisibility(VISIBLE);
                    tipTv.setText(infoItemVo.getTip());
                }

                valueTv.setText(infoItemVo.getContent());

                layout.addView(view);
            }
        }
    }

    /**
     * The identifier comes from the goods constant on the module value object rather than a
     * literal.
     */
    public String getModuleId() {
        return BegBuyDetailModuleVo.MODULE_GOODS;
    }
}
