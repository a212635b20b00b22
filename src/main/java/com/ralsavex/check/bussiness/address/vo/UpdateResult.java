/*
 * Read-only holder of the reply's state and province; with no setters, only code writing the
 * fields directly fills them.
 */
package com.ralsavex.check.bussiness.address.vo;

import android.support.annotation.Keep;

/**
 * Reply of zzgbaselogic/updateAddress; state "0" = updated, with the address's province.
 */
@Keep
public class UpdateResult {

    private String state;
    private String province;

    public String getState() {
        return state;
    }

    public String getProvince() {
        return province;
    }
}
