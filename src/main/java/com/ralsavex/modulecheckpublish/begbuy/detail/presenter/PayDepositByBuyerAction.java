/*
 * Opens the deposit URL for the buyer and adds a needConfirmPay string argument; nothing happens
 * when the URL is empty.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.presenter;

import android.text.TextUtils;

import com.ralsavex.zzrouter.dispatch.Router;

public class PayDepositByBuyerAction extends BegBuyDetailAddressBase {
    @Override
    protected void execute() {
        super.execute();
        if (orderButton.getData() != null && !TextUtils.isEmpty(orderButton.getData().getDepositJumpUrl())) {
            Router.parseUrl(orderButton.getData().getDepositJumpUrl())
                    .putString("needConfirmPay", toString())
                    .navigate(fragment);
        }
    }
}
