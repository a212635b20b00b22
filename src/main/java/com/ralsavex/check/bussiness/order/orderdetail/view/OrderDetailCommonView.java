/*
 * Shows a title and optional subtitle module of an order detail and opens the module's target URL
 * through Router when tapped. bindData stores the module found by this view's id. The click
 * listener set in initView reads that stored module, so taps before a successful bind do nothing.
 */
package com.ralsavex.check.bussiness.order.orderdetail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.order.util.OrderDetailHelper;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderDetailVo;
import com.ralsavex.check.support.page.PageHost;
import com.ralsavex.zzrouter.api.Router;

/**
 * Module:   OrderDetailCommonView
 * <p>
 * 订单详情通用type4样式的View
 */

public class OrderDetailCommonView extends ConstraintLayout implements OrderDetailStateBinder {

    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 二级标题
     */
    private TextView subtitleText;

    /**
     * 模块信息
     */
    private OrderDetailModuleVo moduleVo;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public OrderDetailCommonView(Context context) {
        this(context, null);
    }

    /**
     * 构造
     *
     * @param context 上下文
     * @param attrs   attrs
     */
    public OrderDetailCommonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造
     *
     * @param context  上下文
     * @param attrs    attrs
     * @param defStyle 默认的style
     */
    public OrderDetailCommonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化View
     *
     * @param context 上下文
     */
    private void initView(Context context) {
        inflate(context, R.layout.hb, this);

        titleText = findViewById(R.id.a2p);
        subtitleText = findViewById(R.id.a0o);

        // The listener covers the whole view and reads moduleVo at tap time, so it uses the module
        // from the latest bind.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing module or an empty target URL makes the tap do nothing.
                if (moduleVo == null || TextUtils.isEmpty(moduleVo.getTargetUrl())) {
                    //无跳转信息
                    return;
                }
                Router.fromUrl(moduleVo.getTargetUrl()).navigate(getContext());
            }
        });
    }

    @Override
    public void bindData(PageHost page, OrderDetailVo orderDetailVo, String sourceFrom) {
        this.moduleVo = OrderDetailHelper.getModule(orderDetailVo, getModuleId());
        // When no module matches, the texts from an earlier bind stay on screen.
        if (moduleVo != null) {
            titleText.setText(moduleVo.getTitle());
            subtitleText.setText(moduleVo.getSubTitle());
            // 需要处理下二级标题的状态现实问题
            subtitleText.setVisibility(TextUtils.isEmpty(moduleVo.getSubTitle()) ? GONE : VISIBLE);
        }

    }

    public String getModuleId() {
        // Key passed to OrderDetailHelper.getModule to select this view's module.
        return "4";
    }
}
