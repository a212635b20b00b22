/*
 * Event carrying an activity result's request code, result code and returned Intent. getData
 * exposes the Intent as the event's payload. The Intent is transient, so it is left out of
 * serialization.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.event;

import android.content.Intent;

import com.ralsavex.check.base.event.BaseEvent;

public class ActivityResultData extends BaseEvent {
    private int requestCode;
    private transient Intent resultIntent;
    private int resultCode;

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
