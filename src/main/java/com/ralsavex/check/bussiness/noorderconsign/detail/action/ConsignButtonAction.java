/*
 * Base for detail-page button handlers. bind stores the fragment and button data, and onClick
 * either runs execute directly or, when the data carries alert info, first shows a two-button
 * confirm dialog and runs execute only for an event at position 1002. Subclasses override execute,
 * calling super first for click tracking, and after a request use postRefreshEvent or refreshAfter
 * to post a ConsignIdModel through EventBusHelper. bind must come before any click, because with
 * both fields null every click is ignored.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.action;

import android.content.Intent;
import android.support.annotation.CallSuper;
import android.view.View;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.order.AlertInfoVo;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.fragment.NoOrderConsignDetailFragment;
import com.ralsavex.check.bussiness.noorderconsign.detail.model.ConsignIdModel;
import com.ralsavex.check.bussiness.noorderconsign.detail.util.ConsignEventTracker;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;

/**
 * Description : 接收按钮事件的基类
 */
public abstract class ConsignButtonAction implements View.OnClickListener {

    protected BaseFragment fragment;

    protected ConsignButtonVo buttonVo;

    public void bind(BaseFragment fragment, ConsignButtonVo buttonVo) {
        this.fragment = fragment;
        this.buttonVo = buttonVo;
    }

    @Override
    public void onClick(View v) {
        // A null button or null data ends the click silently, which lets execute in subclasses
        // read getData() without checking it.
        if (this.buttonVo == null || this.buttonVo.getData() == null) {
            return;
        }
        AlertInfoVo alertInfo = buttonVo.getData().getAlertInfo();
        if (alertInfo != null) {
            // Options are ordered cancel text first, then sure text, and the dialog is shown on
            // the fragment's fragment manager.
            DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType").setConfig(
                    new DialogConfig().setTitle(alertInfo.getTitle()).setContent(alertInfo.getContent()).
                            setOptions(new String[]{alertInfo.getCancelText(), alertInfo.getSureText()})).
                    setStyle(new DialogButtonConfig().setPosition(0)).setCallback(new DialogCallback() {
                @Override
                public void onEvent(DialogEvent event) {
                    super.onEvent(event);
                    // Only an event whose position equals 1002 proceeds to execute; every other
                    // event gets the base handling only.
                    if (event.getPosition() != 1002) {
                        return;
                    }
                    ConsignButtonAction.this.execute();
                }
            }).show(fragment.getFragmentManager());
        } else {
            execute();
        }
    }

    @CallSuper
    protected void execute() {
        // Tracking happens only when the bound fragment is a NoOrderConsignDetailFragment; other
        // fragments still run the action, just without the BtnClick event.
        if (fragment instanceof NoOrderConsignDetailFragment && buttonVo != null) {
            ConsignEventTracker.track((NoOrderConsignDetailFragment) fragment, "BtnClick",
                    "buttonOpId", buttonVo.getOpId());
        }
    }


    /**
     * Posts a ConsignIdModel holding only the consign id, with no runnable attached as
     * refreshAfter attaches one; null data posts nothing.
     */
    protected void postRefreshEvent() {
        if (buttonVo == null || buttonVo.getData() == null) {
            return;
        }
        ConsignIdModel consignIdModel = new ConsignIdModel();
        consignIdModel.setConsignId(buttonVo.getData().getConsignId());
        EventBusHelper.post(consignIdModel);
    }

    protected void refreshAfter(Runnable afterCall) {
        if (buttonVo == null || buttonVo.getData() == null) {
            return;
        }
        ConsignIdModel consignIdModel = new ConsignIdModel();
        // The runnable travels inside the event, so it runs only if and when the event's handler
        // calls it.
        consignIdModel.setRunnable(afterCall);
        consignIdModel.setConsignId(buttonVo.getData().getConsignId());
        EventBusHelper.post(consignIdModel);
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    /**
     * This is an empty hook; subclasses that start activities override it to receive their
     * results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
