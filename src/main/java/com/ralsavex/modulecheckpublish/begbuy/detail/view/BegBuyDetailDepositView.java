/*
 * Shows the title, description and formatted price of one deposit module. bind finds the module
 * through the view's tag, which is the module's position in the detail's module list, and fills
 * the three text views. The price view gets an extra-bold typeface once, when the layout is
 * inflated.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.modulecheckpublish.util.PriceFormatUtil;
import com.ralsavex.util.device.AppUtils;

public class BegBuyDetailDepositView extends ConstraintLayout implements BegBuyDetailSectionView {
    private TextView depositTitleTv;
    private TextView depositDescTv;
    private TextView depositPriceTv;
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
        inflate(context, R.layout.check_publish_order_detail_deposit_view, this);
        depositTitleTv = findViewById(R.id.deposit_state_title_tv);
        depositDescTv = findViewById(R.id.deposit_state_desc_tv);
        depositPriceTv = findViewById(R.id.deposit_price_tv);
        // Applied once here, so the typeface stays in place across binds that change only the
        // text.
        TypefaceUtils.applyExtraBoldTypeface(depositPriceTv);
    }

    @Override
    public void bind(BaseFragment parentFragment, BegBuyDetailVo detailVo, String buyDemandId) {
        // Without an Integer tag the module from the previous bind is used again; with no module
        // at all, the texts are left as they were.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(detailVo.getBegBuyDetailModuleVoList(), (int) getTag());
        }
        if (moduleVo != null) {
            depositTitleTv.setText(moduleVo.getTitle());
            depositDescTv.setText(moduleVo.getSubTitle());
            // Only the price is formatted; the title and subtitle are shown as the module gives
            // them.
            depositPriceTv.setText(PriceFormatUtil.formatPriceSpan(moduleVo.getPrice(), 15, 19));
        }
    }

    public String getModuleId() {
        return BegBuyDetailModuleVo.MODULE_DEPOSIT;
    }
}
