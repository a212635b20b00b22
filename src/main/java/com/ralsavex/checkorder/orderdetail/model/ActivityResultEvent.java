/*
 * Wraps an activity result as an event: request code, result code and result Intent. getData
 * exposes only the Intent.
 */
package com.ralsavex.checkorder.orderdetail.model;

import android.content.Intent;

import com.ralsavex.check.base.event.BaseEvent;

public class ActivityResultEvent extends BaseEvent{

    private int requestCode;
    private int resultCode;
    /**
     * transient, so Java serialization skips the Intent and it comes back null after a round trip.
     */
    private transient Intent resultIntent;

    @Override
    public Object getData() {
        return getResultIntent();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Intent getResultIntent() {
        return resultIntent;
    }

    public void setResultIntent(Intent resultIntent) {
        this.resultIntent = resultIntent;
    }
}
