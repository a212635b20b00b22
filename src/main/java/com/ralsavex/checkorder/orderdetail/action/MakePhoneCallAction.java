/*
 * A button action that hands the phone number to the dialer.
 */
package com.ralsavex.checkorder.orderdetail.action;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the phone dialer with the button's phone number.
 */
public class MakePhoneCallAction extends OrderButtonAction {

    @Override
    protected void execute() {
        // The base action runs first.
        super.execute();
        // ACTION_DIAL only fills in the number in the dialer and the user still places the call,
        // so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + buttonVo.getData().getPhoneNumber()));
        fragment.startActivity(intent);
    }
}
