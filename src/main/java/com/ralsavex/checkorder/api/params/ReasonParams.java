/*
 * Pairs an activity with the TextListener that gets text back, as the argument to
 * ReasonListener.onScanRequest; both are stored unchecked and have no setters.
 */
package com.ralsavex.checkorder.api.params;

import android.app.Activity;

import com.ralsavex.checkorder.api.TextListener;

public class ReasonParams {

    private Activity activity;

    private TextListener listener;

    public ReasonParams(Activity activity, TextListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public TextListener getListener() {
        return listener;
    }
}
