/*
 * Read-only pair of an id string and an int type. It is marked @Keep so code shrinking keeps the
 * class and its fields intact.
 */
package com.ralsavex.check.login.vo;

import android.support.annotation.Keep;

/**
 * Reply of zzgbaselogic/getCaptcha: the captcha id and its type, both sent back with verifyCaptcha.
 */
@Keep
public class CaptchaVo {

    private String id;
    /**
     * Primitive, so it reads 0 when no value was filled in.
     */
    private int type;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
