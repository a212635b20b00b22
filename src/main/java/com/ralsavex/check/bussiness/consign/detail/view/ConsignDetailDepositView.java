/*
 * Shows one module's title, subtitle and price. bindData chooses the module by the view's Integer
 * tag, and the price goes through PriceFormatter.formatPriceSpan into an extra-bold text view.
 */
package com.ralsavex.check.bussiness.consign.detail.view;

import com.ralsavex.check.bussiness.noorderconsign.detail.view.ConsignDetailItemView;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.util.device.AppUtils;

public class ConsignDetailDepositView extends ConstraintLayout implements ConsignDetailItemView {
    private NoOrderConsignDetailModuleVo moduleVo;
    private TextView titleTv;
    private TextView subTitleTv;
    private TextView priceTv;

    public ConsignDetailDepositView(Context context) {
        this(context, null);
    }

    public ConsignDetailDepositView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsignDetailDepositView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.og, this);
        titleTv = findViewById(R.id.h5);
        subTitleTv = findViewById(R.id.h4);
        priceTv = findViewById(R.id.h3);
        // The bold typeface is set once at inflation, so every price text set later keeps it.
        TypefaceUtils.applyExtraBoldTypeface(priceTv);
    }

    @Override
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo consignDetailVo, String detailId) {
        // Without an Integer tag, the earlier module is kept. When the module is null, the texts
        // stay as they were.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(consignDetailVo.getConsignDetailModuleVoList(), (Integer) getTag());
        }
        if (moduleVo != null) {
            titleTv.setText(moduleVo.getTitle());
            subTitleTv.setText(moduleVo.getSubTitle());
            // Uses the same formatPriceSpan arguments as the total row in ConsignDetailFeeView, so
            // both prices are formatted alike.
            priceTv.setText(PriceFormatter.formatPriceSpan(moduleVo.getPrice(), 15, 19));
        }
    }

    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_DEPOSIT;
    }
}
