/*
 * Base for each button action on the beg-buy detail page. bind stores the host fragment and the
 * button data; a click then either runs execute directly or first shows a confirm dialog when the
 * button carries alert info. Subclasses put their work in execute and must call super so the click
 * is reported. After a change they can ask the page to reload by posting a BegBuyArgs event with
 * the item id.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.presenter;

import android.content.Intent;
import android.support.annotation.CallSuper;
import android.view.View;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.order.AlertInfoVo;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.event.BegBuyArgs;
import com.ralsavex.modulecheckpublish.begbuy.detail.fragment.BegBuyDetailParentFragment;
import com.ralsavex.modulecheckpublish.begbuy.detail.support.BegBuyDetailTracker;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;

public abstract class BegBuyDetailAddressBase implements View.OnClickListener {

    /**
     * Both fields are set only by bind and stay null until bind is called.
     */
    protected BaseFragment fragment;
    protected OrderButtonVo orderButton;

    /**
     * Must be called before the view's click reaches onClick, otherwise the null check there makes
     * the click do nothing.
     */
    public void bind(BaseFragment fragment, OrderButtonVo orderButton) {
        this.fragment = fragment;
        this.orderButton = orderButton;
    }

    @Override
    public void onClick(View v) {
        // Without a button or its data there is nothing to act on, so the click is ignored.
        if (orderButton == null || orderButton.getData() == null) {
            return;
        }
        AlertInfoVo alertInfo = orderButton.getData().getAlertInfo();
        // With alert info, execute is deferred until the user answers the dialog. Options are
        // ordered cancel first, then sure, and the dialog is shown on the bound fragment's
        // manager, so fragment must be non-null here.
        if (alertInfo != null) {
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
                            // Only an event reporting position 1002 proceeds; every other dialog
                            // event ends here without running the action.
                            if (event.getPosition() != 1002) {
                                return;
                            }
                            BegBuyDetailAddressBase.this.execute();
                        }
                    })
                    .show(fragment.getFragmentManager());
        } else {
            // No alert info means no confirmation step, so the action runs at once.
            execute();
        }
    }

    /**
     * Reports the button click with its opId, but only when the bound fragment is the parent
     * detail fragment; subclasses must call this first.
     */
    @CallSuper
    protected void execute() {
        if (fragment instanceof BegBuyDetailParentFragment && orderButton != null) {
            BegBuyDetailTracker.reportFragmentEvent((BegBuyDetailParentFragment) fragment, "BtnClick", "buttonOpId", orderButton.getOpId());
        }
    }

    /**
     * Posts a refresh event carrying the item id on the event bus; it does nothing when the button
     * or its data is missing.
     */
    protected void postRefreshEvent() {
        if (orderButton != null && orderButton.getData() != null) {
            BegBuyArgs refreshEvent = new BegBuyArgs();
            refreshEvent.setBegBuyId(orderButton.getData().getBegBuyId());
            EventBusHelper.post(refreshEvent);
        }
    }

    /**
     * Same as postRefreshEvent, but the event also carries a Runnable for whichever handler
     * receives it.
     */
    protected void postRefreshEventWithCallback(Runnable callback) {
        if (orderButton != null && orderButton.getData() != null) {
            BegBuyArgs refreshEvent = new BegBuyArgs();
            refreshEvent.setRunnable(callback);
            refreshEvent.setBegBuyId(orderButton.getData().getBegBuyId());
            EventBusHelper.post(refreshEvent);
        }
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    /**
     * Empty hook that subclasses may override to handle activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
