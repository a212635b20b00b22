/*
 * Base for order-detail buttons. The factory binds each action to a fragment and its button data,
 * then installs it as the button's click listener. A click either runs execute directly or, when
 * the data carries alert info, only after the user confirms a two-button dialog. Subclasses
 * override execute, call super first for tracking, and use refreshOrder or refreshOrderThen to
 * announce that the order changed.
 */
package com.ralsavex.checkorder.orderdetail.action;

import android.content.Intent;
import android.support.annotation.CallSuper;
import android.view.View;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.order.AlertInfoVo;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.checkorder.remote.ConfirmRemoteService;
import com.ralsavex.checkorder.orderdetail.fragment.OrderDetailParentFragment;
import com.ralsavex.checkorder.orderdetail.model.OrderChangedEvent;
import com.ralsavex.checkorder.util.OrderDetailTrack;
import com.ralsavex.remotecaller.RemoteCallerHub;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;

public abstract class OrderButtonAction implements View.OnClickListener {

    /**
     * Both fields are set by bind and read by subclasses. They stay null until bind has been
     * called.
     */
    protected OrderButtonVo buttonVo;
    protected BaseFragment fragment;

    public void bind(BaseFragment fragment, OrderButtonVo buttonVo) {
        this.fragment = fragment;
        this.buttonVo = buttonVo;
    }

    @Override
    public void onClick(View v) {
        // Clicks on an unbound action or on a button without data are ignored, so execute
        // implementations can assume buttonVo.getData() is non-null.
        if (null == buttonVo || null == buttonVo.getData()) {
            return;
        }
        AlertInfoVo alertInfoVo = buttonVo.getData().getAlertInfo();
        // Alert info turns the click into a confirmation step. Its title, content and button
        // labels all come from the server data.
        if (alertInfoVo != null) {
            DialogBuilder.create()
                    .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                    .setConfig(new DialogConfig()
                            .setTitle(alertInfoVo.getTitle())
                            .setContent(alertInfoVo.getContent())
                            .setOptions(new String[]{alertInfoVo.getCancelText(), alertInfoVo.getSureText()}))
                    .setStyle(new DialogButtonConfig().setPosition(0))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEvent(DialogEvent event) {
                            // Only the right button, 1002, goes on to execute. The left button and
                            // any other position end the flow here.
                            super.onEvent(event);
                            // 1002：右侧确认按钮
                            if (event.getPosition() != 1002) {
                                return;
                            }
                            execute();
                        }
                    })
                    .show(fragment.getFragmentManager());
        } else {
            // Without alert info the action runs at once.
            execute();
        }
    }

    /**
     * Subclasses must call this first. It sends a BtnClick tracking event with the op id, but only
     * when the fragment is an OrderDetailParentFragment.
     */
    @CallSuper
    protected void execute() {
        if (null != fragment && fragment instanceof OrderDetailParentFragment && null != buttonVo) {
            OrderDetailTrack.sendOrderDetailEvent((OrderDetailParentFragment) fragment, "BtnClick", "buttonOpId", buttonVo.getOpId());
        }
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    /**
     * 刷新订单
     */
    protected void refreshOrder() {
        // Needs the order id from the button data, so it does nothing when the data is missing.
        if (null == buttonVo || null == buttonVo.getData()) {
            return;
        }
        // The OrderChangedEvent tells subscribers which order to reload. The remote service call
        // below reports the same id.
        OrderChangedEvent event = new OrderChangedEvent();
        String orderId = buttonVo.getData().getOrderId();
        event.setOrderId(orderId);
        EventBusHelper.post(event);

        // 同时通知远程服务该订单已变更
        RemoteCallerHub.getInstance().getService(ConfirmRemoteService.class).notifyPay(orderId);
    }

    /**
     * 刷新订单完成后再做其他事情
     */
    protected void refreshOrderThen(Runnable callback) {
        // Same guard as refreshOrder. If the data is missing, the callback is dropped and never
        // run.
        if (null == buttonVo || null == buttonVo.getData()) {
            return;
        }
        OrderChangedEvent event = new OrderChangedEvent();
        // The Runnable rides on the event, so the subscriber that handles the refresh decides when
        // it runs. This method does not run it.
        event.setRunnable(callback);
        event.setOrderId(buttonVo.getData().getOrderId());
        EventBusHelper.post(event);
    }

    /**
     * 本action嵌套在fragment做动作 将activityResult结果返回到Action进行处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
