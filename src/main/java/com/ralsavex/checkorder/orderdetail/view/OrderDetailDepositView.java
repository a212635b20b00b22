/*
 * Shows a deposit module's status title, description and price. bind picks the module from the
 * full module list using the list position in the view's tag. The price is formatted as styled
 * text by PriceFormatUtil and shown in an extra bold font set once at creation.
 */
package com.ralsavex.checkorder.orderdetail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailVo;
import com.ralsavex.checkorder.util.FontUtil;
import com.ralsavex.checkorder.util.PriceFormatUtil;
import com.ralsavex.util.device.AppUtils;

/**
 * 保证金区域
 */
public class OrderDetailDepositView extends ConstraintLayout implements OrderDetailBinder {

    private OrderDetailModuleVo moduleVo;

    private TextView depositStateTitleTv;
    private TextView depositStateDescTv;
    private TextView depositPriceTv;

    public OrderDetailDepositView(Context context) {
        this(context, null);
    }

    public OrderDetailDepositView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailDepositView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.check_order_order_detail_deposit_view, this);
        depositStateTitleTv = findViewById(R.id.deposit_state_title_tv);
        depositStateDescTv = findViewById(R.id.deposit_state_desc_tv);
        depositPriceTv = findViewById(R.id.deposit_price_tv);
        // The font is applied once here, so bind only changes the text.
        FontUtil.applyExtraBoldFont(depositPriceTv);
    }

    @Override
    public void bind(BaseFragment fragment, OrderDetailVo orderDetailVo, String orderId) {
        Object tag = getTag();
        if (tag instanceof Integer) {
            // If the tag is not an Integer, the module from the previous bind is kept.
            moduleVo = AppUtils.getCollectionUtils().getItem(orderDetailVo.getOrderDetailModuleVoList(), (int) tag);
        }

        if (moduleVo != null) {
            // 绑定基础信息
            depositStateTitleTv.setText(moduleVo.getTitle());
            depositStateDescTv.setText(moduleVo.getSubTitle());

            // The raw price is formatted into styled text with the values 15 and 19 passed to the
            // formatter.
            depositPriceTv.setText(PriceFormatUtil.formatPriceSpan(moduleVo.getPrice(), 15, 19));
        }
    }

    public String getModuleId() {
        // This literal must match the "11" key in OrderDetailCardManager's view map, so both
        // values must be changed together.
        return "11";
    }
}
