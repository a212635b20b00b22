/*
 * Holds one string, the JS callback name, with a getter and a setter so code can also fill it in.
 */
package com.ralsavex.check.bussiness.realpersonauth.vo;

import android.support.annotation.Keep;

/**
 * The web page's request to take appraisal pictures: the JS callback that gets them.
 */
@Keep
public class TakePictureResultConfig {
    private String callback;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
