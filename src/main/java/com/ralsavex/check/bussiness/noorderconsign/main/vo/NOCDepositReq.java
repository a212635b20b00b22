/*
 * Carries spuId, size and count, all strings, fixed at construction; with no getters, it is read
 * only by field, and @Keep preserves the field names.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.vo;

import android.support.annotation.Keep;

/**
 * One entry of the deposit query: a size of a goods and how many of it.
 */
@Keep
public class NOCDepositReq {
    private String spuId;
    private String size;
    private String count;

    public NOCDepositReq(String spuId, String size, String count) {
        this.spuId = spuId;
        this.size = size;
        this.count = count;
    }
}
