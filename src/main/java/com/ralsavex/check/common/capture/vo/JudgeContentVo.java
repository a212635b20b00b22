/*
 * Response model; the check passes only when status equals the string "1".
 */
package com.ralsavex.check.common.capture.vo;

import android.support.annotation.Keep;

@Keep
public class JudgeContentVo {
    private String status;

    public boolean isLegalStatus() {
        return "1".equals(status);
    }


}
