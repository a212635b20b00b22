/*
 * Immutable pair of an activity and the AddressCallback to notify, passed to
 * ActionListener.onActivityRequest. It holds a strong reference to the activity, so it should not
 * outlive that screen.
 */
package com.ralsavex.check.base.callback.param;

import android.app.Activity;

import com.ralsavex.check.base.callback.AddressCallback;

public class ActivityCallbackHolder {

    private Activity activity;
    private AddressCallback callback;

    public ActivityCallbackHolder(Activity activity, AddressCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public AddressCallback getCallback() {
        return callback;
    }
}
