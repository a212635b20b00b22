/*
 * Common base for consign detail buttons. bind stores the fragment and button data; onClick then
 * either runs execute at once or first asks for confirmation. Subclasses override execute to do
 * the work, calling super first so the click is tracked. When they are done, they report changes
 * through the refresh helpers, which post a ConsignDetailSavedEvent keyed by info id on the event
 * bus.
 */
package com.ralsavex.check.bussiness.consign.detail.handler;

import android.content.Intent;
import android.support.annotation.CallSuper;
import android.view.View;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.order.AlertInfoVo;
import com.ralsavex.check.bussiness.consign.detail.fragment.ConsignDetailFragment;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignDetailSavedEvent;
import com.ralsavex.check.bussiness.consign.detail.util.ConsignTracker;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;

/**
 * description: 寄售详情按钮点击通用处理
 */
public abstract class ConsignButtonHandler implements View.OnClickListener {

    protected BaseFragment fragment;
    protected ConsignButtonVo buttonVo;

    /**
     * Must be called before the view can be clicked; until then onClick returns at once because
     * buttonVo is null.
     */
    public void bind(BaseFragment fragment, ConsignButtonVo buttonVo) {
        this.fragment = fragment;
        this.buttonVo = buttonVo;
    }

    @Override
    public void onClick(View v) {
        // Because of this guard, execute in every subclass can read buttonVo.getData() without a
        // null check when it is reached through a click.
        if (buttonVo == null || buttonVo.getData() == null) {
            return;
        }
        AlertInfoVo alertInfo = buttonVo.getData().getAlertInfo();
        // With no alert info there is no confirmation step, and the action runs immediately.
        if (alertInfo == null) {
            execute();
            return;
        }
        DialogBuilder.create()
                .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                .setConfig(new DialogConfig()
                        .setTitle(alertInfo.getTitle())
                        .setContent(alertInfo.getContent())
                        .setOptions(new String[]{alertInfo.getCancelText(), alertInfo.getSureText()}))
                .setStyle(new DialogButtonConfig().setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        super.onEvent(event);
                        // 1002: confirm button
                        switch (event.getPosition()) {
                            // Only position 1002 runs the action; any other dialog event leaves it
                            // undone.
                            case 1002:
                                execute();
                                break;
                        }
                    }
                })
                .show(fragment.getFragmentManager());
    }

    @CallSuper
    protected void execute() {
        // Tracking is recorded only when the host is a ConsignDetailFragment. CallSuper makes
        // overrides call this so the click is still tracked.
        if (fragment instanceof ConsignDetailFragment && buttonVo != null) {
            ConsignTracker.trackFragmentEvent((ConsignDetailFragment) fragment, "BtnClick", "buttonOpId", buttonVo.getOpId());
        }
    }

    protected void postRefreshEvent() {
        // Skips posting entirely when there is no button data, because the event needs the info
        // id.
        if (buttonVo == null || buttonVo.getData() == null) {
            return;
        }
        ConsignDetailSavedEvent event = new ConsignDetailSavedEvent();
        event.setInfoId(buttonVo.getData().getInfoId());
        EventBusHelper.post(event);
    }

    /**
     * Same as postRefreshEvent but attaches a runnable to the event. When buttonVo or its data is
     * null, nothing is posted and the runnable is dropped.
     */
    protected void postRefreshEventThen(Runnable runnable) {
        if (buttonVo == null || buttonVo.getData() == null) {
            return;
        }
        ConsignDetailSavedEvent event = new ConsignDetailSavedEvent();
        event.setRunnable(runnable);
        event.setInfoId(buttonVo.getData().getInfoId());
        EventBusHelper.post(event);
    }

    /**
     * Does nothing by default; handlers that start other pages override it to read the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public BaseFragment getFragment() {
        return fragment;
    }
}
