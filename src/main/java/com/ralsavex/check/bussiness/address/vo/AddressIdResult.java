/*
 * Read-only reply holder: with no setters, id and province are set only by code writing the fields
 * directly, such as a JSON parser.
 */
package com.ralsavex.check.bussiness.address.vo;

import android.support.annotation.Keep;

/**
 * Reply of zzgbaselogic/addAddress: the new address id and its province.
 */
@Keep
public class AddressIdResult {

    private String id;
    private String province;

    public String getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }
}
