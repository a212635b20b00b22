/*
 * Read-only holder of the reply's state string; it has no setters.
 */
package com.ralsavex.check.bussiness.address.vo;

import android.support.annotation.Keep;

/**
 * Reply of zzgbaselogic/delAddress; state "0" = deleted.
 */
@Keep
public class DeleteResult {

    private String state;

    public String getState() {
        return state;
    }
}
