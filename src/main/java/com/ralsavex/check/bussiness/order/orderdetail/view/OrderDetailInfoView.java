/*
 * Shows the order-information module: the order id, which is copied to the clipboard when the copy
 * area is tapped, and a list of name and content rows. bindData stores the module found by this
 * view's id and rebuilds the rows. onClick reads the stored module, so taps before a successful
 * bind do nothing.
 */
package com.ralsavex.check.bussiness.order.orderdetail.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.order.util.OrderDetailHelper;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderDetailVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderInfoItemVo;
import com.ralsavex.check.common.util.ViewHelper;
import com.ralsavex.check.support.page.PageHost;
import com.ralsavex.check.support.ui.toast.ToastUtil;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.util.api.AppResources;

import java.util.List;

/**
 * Module:   OrderDetailInfoView
 * <p>
 * 订单详情订单信息模块
 */

public class OrderDetailInfoView extends ConstraintLayout implements View.OnClickListener, OrderDetailStateBinder {

    /**
     * 订单编号
     */
    private TextView orderIdText;
    /**
     * 订单编号区域
     */
    private View copyArea;

    /**
     * 其他信息容器
     */
    private LinearLayout infoLayout;

    /**
     * 模块信息
     */
    private OrderDetailModuleVo moduleVo;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public OrderDetailInfoView(Context context) {
        this(context, null);
    }


    /**
     * 构造
     *
     * @param context 上下文
     * @param attrs   attrs
     */
    public OrderDetailInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 构造
     *
     * @param context  上下文
     * @param attrs    attrs
     * @param defStyle 默认的  style
     */
    public OrderDetailInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * 初始化View
     *
     * @param context 上下文
     */
    private void initView(Context context) {
        inflate(context, R.layout.hd, this);

        orderIdText = findViewById(R.id.t9);
        copyArea = findViewById(R.id.t7);
        infoLayout = findViewById(R.id.t_);

        copyArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.t7) {
            //复制按钮
            if (moduleVo == null) {
                return;
            }
            ClipboardManager clipboard = null;
            // API level 11 and above use the content ClipboardManager with a plain-text ClipData;
            // lower levels use the android.text ClipboardManager, which takes text directly.
            if (Build.VERSION.SDK_INT >= 11) {
                // The clipboard service is fetched from the application context rather than this
                // view's context.
                clipboard = (ClipboardManager) ViewHelper.getAppContext().getSystemService("clipboard");
                if (null != clipboard) {
                    // The clip has a null label; only the order id text goes on the clipboard.
                    ClipData clipData = ClipData.newPlainText(null, moduleVo.getOrderId());
                    clipboard.setPrimaryClip(clipData);
                }
            } else {
                android.text.ClipboardManager clip = (android.text.ClipboardManager) ViewHelper.getAppContext()
                        .getSystemService("clipboard");
                if (null != clip) {
                    clip.setText(moduleVo.getOrderId());
                }
            }
            // The success toast is shown after either branch, including when the clipboard service
            // came back null.
            ToastUtil.make(AppResources.app().getString(R.string.g7), ToastStyle.SUCCESS).show();
        }

    }

    @Override
    public void bindData(PageHost page, OrderDetailVo orderDetailVo, String sourceFrom) {
        this.moduleVo = OrderDetailHelper.getModule(orderDetailVo, getModuleId());
        // When no module matches, the order id and rows from an earlier bind are left in place.
        if (moduleVo != null) {
            orderIdText.setText(moduleVo.getOrderId());
            addInfoRows(moduleVo.getOtherInfos());
        }
    }

    /**
     * 添加其他信息行
     *
     * @param items 其他信息
     */
    private void addInfoRows(List<OrderInfoItemVo> items) {
        // Rows are cleared first so each bind shows only the current list.
        infoLayout.removeAllViews();
        for (int i = 0; i < AppResources.list().getSize(items); i++) {
            OrderInfoItemVo itemVo = AppResources.list().getItem(items, i);
            // Null items are skipped rather than shown as blank rows.
            if (itemVo == null) {
                continue;
            }
            // Inflated against infoLayout without attaching so LinearLayout params apply, then
            // added explicitly below.
            View child = LayoutInflater.from(getContext()).inflate(R.layout.fi, infoLayout, false);
            TextView nameText = child.findViewById(R.id.a2p);
            TextView contentText = child.findViewById(R.id.a55);

            nameText.setText(itemVo.getName());
            contentText.setText(itemVo.getContent());
            infoLayout.addView(child);
        }
    }

    public String getModuleId() {
        // Key passed to OrderDetailHelper.getModule to select this view's module.
        return "6";
    }
}
