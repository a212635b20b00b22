/*
 * Shows the contact and shipping-address module of an order detail. Depending on the module data,
 * the whole view either becomes a single operation trigger or offers a copy button. bindData looks
 * up the module and sets the texts. When an opId is present, it builds a one-item button list from
 * the opId, address id and order id. It then sets the top divider and the spacer margins by
 * whether this view is its parent's first child. While attached to a window the view is registered
 * with TaskExecutor, so ButtonEvent results reach the listeners built in bindData.
 */
package com.ralsavex.check.bussiness.order.orderdetail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.order.orderdetail.action.OrderButtonActions;
import com.ralsavex.check.bussiness.order.orderdetail.action.OrderButtonListener;
import com.ralsavex.check.bussiness.order.orderdetail.event.ButtonEvent;
import com.ralsavex.check.bussiness.order.util.OrderDetailHelper;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderButtonExtraVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderButtonVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderDetailVo;
import com.ralsavex.check.common.util.ViewHelper;
import com.ralsavex.check.support.page.PageHost;
import com.ralsavex.check.support.event.TaskExecutor;
import com.ralsavex.check.support.ui.toast.ToastUtil;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.util.api.AppResources;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Module:   OrderDetailAddressView
 *
 * 订单详情地址模块
 */

public class OrderDetailAddressView extends ConstraintLayout implements View.OnClickListener, OrderDetailStateBinder {
    /**
     * 用户信息
     */
    private TextView userInfoText;
    /**
     * 地址
     */
    private TextView addressText;

    /**
     * 补充信息
     */
    private TextView extraText;
    /**
     * 地址操作容器
     */
    private View actionContainer;
    /**
     * 分段分割线
     */
    private View topDivider;
    /**
     * 上边距
     */
    private View topSpacer;
    /**
     * 下边距
     */
    private View bottomSpacer;
    /**
     * 复制地址按钮
     */
    private TextView copyButton;
    /**
     * 数据
     */
    private OrderDetailModuleVo moduleVo;
    /**
     * 页面
     */
    private Fragment page;
    /**
     * 操作集合
     */
    private List<OrderButtonVo> buttonVos;
    /**
     * 操作
     */
    private List<OrderButtonListener> buttonActions;

    /**
     * 整个View
     */
    private View contentView;

    /**
     * Margin in pixels used when another module comes before this one; 16 dp is converted once,
     * when the field is initialised before the constructor body runs.
     */
    private int sectionMargin = AppResources.dimen().dp2px(16.0F);
    /**
     * Margin in pixels used when this view is the first child of its parent; 8 dp converted the
     * same way.
     */
    private int smallMargin = AppResources.dimen().dp2px(8.0F);

    /**
     * 构造
     *
     * @param context 上下文
     */
    public OrderDetailAddressView(Context context) {
        this(context, null);
    }


    /**
     * 构造
     *
     * @param context 上下文
     * @param attrs   attrs
     */
    public OrderDetailAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造
     *
     * @param context  上下文
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public OrderDetailAddressView(Context context, AttributeSet attrs, int defStyle) {
        // All three constructors end here; initView must run after super so that findViewById
        // searches the children of the layout inflated into this view.
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化View
     *
     * @param context 上下文
     */
    private void initView(Context context) {
        // With this view as the root, inflate attaches the layout under it and returns the root,
        // so contentView is this view itself and a click listener set on it covers the whole
        // module.
        contentView = inflate(context, R.layout.h_, this);

        topDivider = findViewById(R.id.ql);
        userInfoText = findViewById(R.id.fs);
        extraText = findViewById(R.id.u4);
        addressText = findViewById(R.id.vz);
        copyButton = findViewById(R.id.g_);
        actionContainer = findViewById(R.id.wk);
        topSpacer = findViewById(R.id.a51);
        bottomSpacer = findViewById(R.id.a9);

        // Only the copy button is routed to onClick; the whole-view click gets its own listener in
        // bindData.
        copyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.g_) {
            // Nothing is copied until bindData has supplied both the module and the page.
            if (moduleVo == null || page == null) {
                return;
            }
            // 1. 复制邮寄信息
            ViewHelper.copyText(moduleVo.getUserInfo() + " " + moduleVo.getAddressInfo());
            // 2. 提示复制成功
            ToastUtil.make("复制地址成功", ToastStyle.SUCCESS).show();
        }
    }

    @Override
    public void bindData(PageHost page, OrderDetailVo orderDetailVo, String sourceFrom) {
        // The module is looked up by this view's id; when none matches, moduleVo is null, the
        // texts, visibility and click handling keep their earlier state, and only the margins
        // below are still adjusted.
        this.moduleVo = OrderDetailHelper.getModule(orderDetailVo, getModuleId());
        this.page = page;
        if (this.moduleVo != null) {
            userInfoText.setText(this.moduleVo.getUserInfo());
            // An empty address hides the address line, but the text is still set, so a later bind
            // with an address shows it again.
            if (TextUtils.isEmpty(this.moduleVo.getAddressInfo())) {
                addressText.setVisibility(GONE);
            } else {
                addressText.setVisibility(VISIBLE);
            }
            addressText.setText(this.moduleVo.getAddressInfo());
            // A non-empty opId turns the module into an action: the copy button is hidden and a
            // tap anywhere on the view goes to the operation listener.
            if (!TextUtils.isEmpty(this.moduleVo.getOpId())) {
                // 按钮提交的操作
                actionContainer.setVisibility(VISIBLE);
                copyButton.setVisibility(GONE);

                // A single button is built here so the shared order-button code can handle it; it
                // carries only the opId plus the address and order ids as extra data.
                buttonVos = new ArrayList<>();
                OrderButtonVo buttonVo = new OrderButtonVo();
                buttonVo.setOpId(this.moduleVo.getOpId());

                OrderButtonExtraVo orderButtonExtraVo = new OrderButtonExtraVo();
                orderButtonExtraVo.setAddressId(this.moduleVo.getAddressId());
                orderButtonExtraVo.setOrderId(this.moduleVo.getOrderId());
                buttonVo.setData(orderButtonExtraVo);
                buttonVos.add(buttonVo);

                // Kept in a field because onEventMainThread later passes activity results to every
                // listener in this list.
                buttonActions = OrderButtonActions.createListeners((PageHost) this.page, buttonVos);

                // The input list has exactly one button, so index 0 is the listener built for it.
                OrderButtonListener listener = AppResources.list().getItem(buttonActions, 0);

                contentView.setOnClickListener(listener);

            } else {
                actionContainer.setVisibility(GONE);
                // Without an opId the whole-view click is cleared, so a view rebound with new data
                // does not keep an earlier action.
                contentView.setOnClickListener(null);
                // The copy button's visibility follows getSfMobile, while onClick copies the user
                // info and address text.
                if (TextUtils.isEmpty(this.moduleVo.getSfMobile())) {
                    copyButton.setVisibility(GONE);
                } else {
                    copyButton.setVisibility(VISIBLE);
                }
            }
        }

        //处理边距，由于地址模块可能是第一个可能是其他，所以需要进行判断一下，是否是第一个模块
        if (getParent() instanceof ViewGroup) {
            // If the parent's child 0 is another module, both spacers get sectionMargin (16 dp)
            // and the divider is shown; if child 0 is this view, they get smallMargin (8 dp) and
            // the divider is hidden. Without a ViewGroup parent at bind time the margins stay
            // unchanged.
            View firstChild = ((ViewGroup) getParent()).getChildAt(0);
            // These casts require both spacers to sit directly in a ConstraintLayout.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) topSpacer.getLayoutParams();
            ConstraintLayout.LayoutParams lpBottom = (ConstraintLayout.LayoutParams) bottomSpacer.getLayoutParams();
            if (firstChild != this) {
                //不是第一个模块
                topDivider.setVisibility(VISIBLE);
                lp.topMargin = sectionMargin;
                lpBottom.topMargin = sectionMargin;
            } else {
                //第一个模块
                lp.topMargin = smallMargin;
                lpBottom.topMargin = smallMargin;
                topDivider.setVisibility(GONE);
            }
            // The changed params are set again so the new margins take effect in the next layout
            // pass.
            bottomSpacer.setLayoutParams(lpBottom);
            topSpacer.setLayoutParams(lp);
        }
    }

    /**
     * 监听事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ButtonEvent event) {
        //有点击事件,进行分发
        if (actionContainer.getVisibility() == VISIBLE) {
            // Results are passed on only while the action container is visible, that is after a
            // bind with an opId; each non-null listener gets the event's request code, result code
            // and data.
            for (int i = 0; i < AppResources.list().getSize(buttonActions); i++) {
                // 其实地址就只有一个，所以这里循环实现多个触发的可能性
                OrderButtonListener buttonListener = AppResources.list().getItem(buttonActions, i);
                if (buttonListener != null) {
                    //设置相关的参数
                    buttonListener.onResult(event.getRequestCode(), event.getResultCode(), event.getData());
                }

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach limits ButtonEvent delivery to the time the
        // view is in a window.
        TaskExecutor.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TaskExecutor.unregister(this);
    }

    public String getModuleId() {
        // Key passed to OrderDetailHelper.getModule to pick this view's module out of the order
        // detail.
        return "5";
    }
}
