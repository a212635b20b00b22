/*
 * Displays a title, a subtitle and a formatted price for one module of the detail page. bind looks
 * up the module by the integer index in the view tag and fills the three text views. The price
 * view gets its font once at inflate time, so every later formatted price uses it.
 */
package com.ralsavex.check.bussiness.begbuy.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.check.common.util.FontUtil;
import com.ralsavex.check.common.util.PriceUtil;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.util.api.UtilGetter;

public class BegBuyDetailDepositView extends ConstraintLayout implements BegBuyDetailModuleView {
    private TextView titleTv;
    private TextView subtitleTv;
    private TextView priceTv;
    private BegBuyDetailModuleVo moduleVo;

    public BegBuyDetailDepositView(Context context) {
        this(context, null);
    }

    public BegBuyDetailDepositView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BegBuyDetailDepositView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.l0, this);
        titleTv = findViewById(R.id.h0);
        subtitleTv = findViewById(R.id.gz);
        priceTv = findViewById(R.id.gy);
        // The font is applied once at construction, not on each bind.
        FontUtil.applyFont(priceTv);
    }
    @Override
    public void bind(CheckSupportBaseFragment fragment, BegBuyDetailVo detailVo, String moduleId) {
        if (getTag() instanceof Integer) {
            // The module is fetched by the tag's index. Without an integer tag, the last bound
            // module is reused.
            moduleVo = UtilGetter.getListUtil().getItem(detailVo.getBegBuyDetailModuleVoList(), (int) getTag());
        }

        if (moduleVo != null) {
            titleTv.setText(moduleVo.getTitle());
            subtitleTv.setText(moduleVo.getSubTitle());
            // Price text comes from PriceUtil with the two size arguments passed as given. The
            // same pair is used for prices in the goods module.
            priceTv.setText(PriceUtil.formatPrice(moduleVo.getPrice(), 15, 19));
        }
    }

    public String getModuleId() {
        return "11";
    }
}
