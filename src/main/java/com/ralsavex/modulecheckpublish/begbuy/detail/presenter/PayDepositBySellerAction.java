/*
 * Opens the deposit URL for the seller with a needConfirmPay argument, wrapped in a loading
 * toggle.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.presenter;

import android.text.TextUtils;

import com.ralsavex.zzrouter.dispatch.Router;

public class PayDepositBySellerAction extends BegBuyDetailAddressBase {
    @Override
    protected void execute() {
        super.execute();
        // Loading is turned on and then off within the same call, after the navigation has been
        // dispatched.
        fragment.toggleLoading(true);
        if (orderButton.getData() != null && !TextUtils.isEmpty(orderButton.getData().getDepositJumpUrl())) {
            Router.parseUrl(orderButton.getData().getDepositJumpUrl()).putString("needConfirmPay", toString()).navigate(fragment);
        }
        fragment.toggleLoading(false);
    }
}
