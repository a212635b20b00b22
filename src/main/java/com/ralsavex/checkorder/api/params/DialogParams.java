package com.ralsavex.checkorder.api.params;

import android.app.Activity;

public class DialogParams {

    private Activity activity;

    private String title;

    private String note;

    /**
     * Keeps a strong reference to the activity, so holding this object also holds that activity.
     */
    public DialogParams(Activity activity, String title, String note) {
        this.activity = activity;
        this.title = title;
        this.note = note;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getNote() {
        return note;
    }
}
