/*
 * Response to a config edit: a success flag, the affected info id and a tip. The flag is read from
 * the JSON key isSuccess and is false when the key is absent.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

@Keep
public class SHConfigEditResponseVo {
    private String infoId;
    private String tip;
    private boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getTip() {
        return tip;
    }
}
