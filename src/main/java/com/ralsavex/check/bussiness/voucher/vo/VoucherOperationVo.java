/*
 * Read-only pair of a banner image url and the link it opens. Both getters return the raw strings,
 * which are null when never filled.
 */
package com.ralsavex.check.bussiness.voucher.vo;

import android.support.annotation.Keep;

/**
 * Banner row of the red-packet list: its image and the link it opens.
 */
@Keep
public class VoucherOperationVo {

    private String redListImageUrl;
    private String unifiedLink;

    public String getRedListImageUrl() {
        return redListImageUrl;
    }

    public String getUnifiedLink() {
        return unifiedLink;
    }
}
