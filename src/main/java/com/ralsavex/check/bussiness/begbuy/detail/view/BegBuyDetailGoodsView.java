package com.ralsavex.check.bussiness.begbuy.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.begbuy.detail.action.BegBuyDetailActionFactory;
import com.ralsavex.check.bussiness.begbuy.detail.action.BegBuyDetailActionListener;
import com.ralsavex.check.bussiness.begbuy.detail.fragment.BegBuyDetailParentFragment;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyInfoItemVo;
import com.ralsavex.check.common.util.FontUtil;
import com.ralsavex.check.common.util.PriceUtil;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.util.ImageUrlUtil;
import com.ralsavex.checkorder.orderdetail.vo.OrderButtonVo;
import com.ralsavex.util.api.UtilGetter;
import com.ralsavex.zzrouter.core.RouteBus;

import java.util.List;

/**
 * Goods block, module id "7". It shows the item, extra info rows, the total and at most one action
 * button.
 */
public class BegBuyDetailGoodsView extends ConstraintLayout implements View.OnClickListener, BegBuyDetailModuleView {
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
    private CheckSupportBaseFragment fragment;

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
        inflate(context, R.layout.l1, this);
        imageView = findViewById(R.id.ol);
        mTitleTv = findViewById(R.id.a9x);
        labelsTv = findViewById(R.id.a0o);
        countTv = findViewById(R.id.gd);
        priceTv = findViewById(R.id.a0_);
        stockImageView = findViewById(R.id.a6w);
        otherInfoLayout = findViewById(R.id.og);
        emptyInfoView = findViewById(R.id.v0);
        totalTitleTv = findViewById(R.id.a__);
        totalPriceTv = findViewById(R.id.a_a);
        buttonDivider = findViewById(R.id.d0);
        actionBtn = findViewById(R.id.wf);
        clickArea = findViewById(R.id.oi);

        FontUtil.applyFont(priceTv);
        FontUtil.applyFont(totalPriceTv);
        clickArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The metric is sent only when the host is a BegBuyDetailParentFragment, and is null
        // otherwise. spuId and size fall back to "" before a module is bound.
        if (v.getId() == R.id.oi) {
            String metric = null;
            if (fragment instanceof BegBuyDetailParentFragment) {
                metric = ((BegBuyDetailParentFragment) fragment).getMetric();
            }
            RouteBus.build().setTradeLine("goods").setPageType("infodetail")
                    .setAction("jump")
                    .putParam("spuId", moduleVo == null ? "" : moduleVo.getSpuId())
                    .putParam("metric", metric)
                    .putParam("from", "orderDetailGoods")
                    .putParam("size", moduleVo == null ? "" : moduleVo.getSize())
                    .navigateFrom(fragment);
        }
    }

    @Override
    public void bind(CheckSupportBaseFragment fragment, BegBuyDetailVo moduleListVo, String moduleId) {
        // The fragment is stored before moduleVo is resolved, so onClick can navigate even when no
        // module was found.
        this.fragment = fragment;
        if (getTag() instanceof Integer) {
            moduleVo = UtilGetter.getListUtil().getItem(moduleListVo.getBegBuyDetailModuleVoList(), (int) getTag());
        }

        if (moduleVo != null) {
            imageView.setImageURI(ImageUrlUtil.fullUrl(moduleVo.getPicUrl()));
            mTitleTv.setText(moduleVo.getTitle());
            labelsTv.setText(UtilGetter.getListUtil().join(moduleVo.getTextLabels(), " "));
            // For example, a count of 3 shows as "x 3".
            countTv.setText(String.format("x %s", moduleVo.getCount()));
            priceTv.setText(PriceUtil.formatPrice(moduleVo.getPrice(), 15, 19));
            stockImageView.setImageAsImageRatio(ImageUrlUtil.resizedUrl(moduleVo.getInfoStockTypeUrl(), 0));

            renderOtherInfos(otherInfoLayout, moduleVo.getOtherInfos());
            totalTitleTv.setText(moduleVo.getTotalAmountTitle());
            totalPriceTv.setText(PriceUtil.formatPrice(moduleVo.getTotalAmount(), 15, 19));
            // Only the first button is shown, and it uses the first handler created for the button
            // list.
            if (!UtilGetter.getListUtil().isEmpty(moduleVo.getButtons())) {
                buttonDivider.setVisibility(VISIBLE);
                OrderButtonVo buttonVo = UtilGetter.getListUtil().getItem(moduleVo.getButtons(), 0);
                if (buttonVo != null) {
                    actionBtn.setText(buttonVo.getName());
                }

                List<BegBuyDetailActionListener> handlerList = BegBuyDetailActionFactory.createActions(fragment, moduleVo.getButtons());
                actionBtn.setOnClickListener(UtilGetter.getListUtil().getItem(handlerList, 0));
                actionBtn.setVisibility(VISIBLE);
            } else {
                buttonDivider.setVisibility(GONE);
                actionBtn.setVisibility(GONE);
            }
        }
    }

    private void renderOtherInfos(LinearLayout layout, List<BegBuyInfoItemVo> otherInfos) {
        // Clearing first stops rows from doubling when the view is bound again.
        layout.removeAllViews();
        // For a null or empty list, the placeholder view is shown instead of the info rows.
        if (UtilGetter.getListUtil().isEmpty(otherInfos)) {
            layout.setVisibility(GONE);
            emptyInfoView.setVisibility(VISIBLE);
            return;
        }

        layout.setVisibility(VISIBLE);
        emptyInfoView.setVisibility(GONE);

        for (int i = 0; i < UtilGetter.getListUtil().getSize(otherInfos); i++) {
            BegBuyInfoItemVo infoItemVo = UtilGetter.getListUtil().getItem(otherInfos, i);
            // Null entries are skipped, so there can be fewer rows than list items.
            if (infoItemVo != null) {
                // With attachToRoot false, the row gets its layout params from the parent layout,
                // and the explicit addView below then adds it.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.i8, layout, false);
                TextView labelTv = view.findViewById(R.id.a9x);
                TextView tipTv = view.findViewById(R.id.a09);
                TextView valueTv = view.findViewById(R.id.a0_);

                labelTv.setText(infoItemVo.getName());

                // An empty tip is hidden so the row shows only the name and the value.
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

    public String getModuleId() {
        return "7";
    }
}
