/*
 * Shows a deposit module as a title, subtitle and formatted price. bindData looks up the module by
 * using the view's Integer tag as an index into the detail's module list, and sets nothing while
 * that lookup gives null.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.util.device.AppUtils;

public class NoOrderConsignDetailDepositView extends ConstraintLayout implements ConsignDetailItemView{

    private TextView titleTv;
    private TextView subTitleTv;
    private TextView priceTv;

    private NoOrderConsignDetailModuleVo moduleVo;

    public NoOrderConsignDetailDepositView(Context context) {
        this(context, null);
    }

    public NoOrderConsignDetailDepositView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoOrderConsignDetailDepositView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.og, this);
        titleTv = findViewById(R.id.h5);
        subTitleTv = findViewById(R.id.h4);
        priceTv = findViewById(R.id.h3);

        // Applied once at inflation, so every price set later keeps the extra-bold face.
        TypefaceUtils.applyExtraBoldTypeface(priceTv);
    }

    @Override
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo listVo, String detailId) {
        if (getTag() instanceof Integer) {
            // Without an Integer tag the module bound earlier is kept and shown again.
            moduleVo = AppUtils.getCollectionUtils().getItem(listVo.getConsignDetailModuleVoList(), (int) getTag());
        }

        if (moduleVo != null) {
            titleTv.setText(moduleVo.getTitle());
            subTitleTv.setText(moduleVo.getSubTitle());
            // The module's price is not shown as is; it goes through
            // PriceFormatter.formatPriceSpan with the fixed arguments 15 and 19.
            priceTv.setText(PriceFormatter.formatPriceSpan(moduleVo.getPrice(), 15, 19));
        }
    }

    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_DEPOSIT;
    }

}
