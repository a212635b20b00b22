/*
 * Opens the button's jump URL through the router, starting from the bound fragment, and does
 * nothing when that URL is empty.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.presenter;

import android.text.TextUtils;

import com.ralsavex.zzrouter.dispatch.Router;

public class JumpUrlAction extends BegBuyDetailAddressBase {
    @Override
    protected void execute() {
        // Keeps the base click tracking; the base class requires this call.
        super.execute();
        if (orderButton.getData() != null && !TextUtils.isEmpty(orderButton.getData().getJumpUrl())) {
            Router.parseUrl(orderButton.getData().getJumpUrl()).navigate(getFragment());
        }
    }
}
