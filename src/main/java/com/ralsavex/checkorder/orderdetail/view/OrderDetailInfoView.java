/*
 * Shows the order number with a copy button and a list of short name/value rows about the order.
 * bind finds this view's module in the order data, using the view's Integer tag as the index, then
 * fills the number and rebuilds the rows. Clicking copy uses the module saved by that bind, so it
 * does nothing until a bind has found one.
 */
package com.ralsavex.checkorder.orderdetail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderInfoItemVo;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * Module: 订单详情，订单基本信息展示
 *
 */
public class OrderDetailInfoView extends ConstraintLayout
        implements View.OnClickListener, OrderDetailBinder {

    private TextView orderNumberTitleTv;
    private TextView orderNumberTv;
    private View copyButton;
    private LinearLayout otherInfoLayout;

    public OrderDetailInfoView(Context context) {
        this(context, null);
    }

    public OrderDetailInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.check_order_order_detail_info_view, this);
        orderNumberTitleTv = (TextView) findViewById(R.id.order_number_title_tv);
        orderNumberTv = (TextView) findViewById(R.id.order_number_tv);
        copyButton = findViewById(R.id.order_number_copy_tv);
        otherInfoLayout = (LinearLayout) findViewById(R.id.order_other_info_layout);
        // The copy button is the only view that gets this click listener.
        copyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_number_copy_tv) {
            // 复制订单号
            if (moduleVo == null) {
                return;
            }
            StatusBarUtil.copyToClipboard(moduleVo.getOrderId());
            // The toast text is the order name followed by "已复制", confirming which value was
            // copied.
            StatusBarUtil.showToast(StatusBarUtil.nullToEmpty(moduleVo.getOrderName()) + "已复制", ToastStyle.SUCCESS);
        }
    }

    public String getModuleId() {
        return OrderDetailModuleVo.MODULE_ORDERINFO;
    }

    /**
     * Set only by bind and read by onClick. If a later bind has no Integer tag, it keeps the
     * earlier module.
     */
    private OrderDetailModuleVo moduleVo;
    @Override
    public void bind(BaseFragment fragment, OrderDetailVo orderDetailVo, String orderId) {
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(orderDetailVo.getOrderDetailModuleVoList(), (Integer) getTag());
        }
        if (moduleVo == null) {
            return;
        }

        orderNumberTitleTv.setText(moduleVo.getOrderName());
        orderNumberTv.setText(moduleVo.getOrderId());
        renderOtherInfos(moduleVo.getOtherInfos());
    }

    /**
     * 其它简短订单信息
     * @param otherInfos 订单数据
     */
    private void renderOtherInfos(List<OrderInfoItemVo> otherInfos) {
        // Existing rows are removed first so binding again replaces them rather than appending.
        otherInfoLayout.removeAllViews();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(otherInfos); i++) {
            OrderInfoItemVo vo = AppUtils.getCollectionUtils().getItem(otherInfos, i);
            // Null entries are skipped, so the row count can be less than the list size.
            if (vo == null) {
                continue;
            }
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.check_order_item_order_other_info_layout, otherInfoLayout, false);
            TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
            TextView valueTv = (TextView) view.findViewById(R.id.value_tv);
            titleTv.setText(vo.getName());
            valueTv.setText(vo.getContent());
            otherInfoLayout.addView(view);
        }
    }
}
