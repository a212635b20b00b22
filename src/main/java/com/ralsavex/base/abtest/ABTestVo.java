/*
 * Plain holder of three string fields with getters and setters; @Keep preserves the class and its
 * member names through code shrinking.
 */
package com.ralsavex.base.abtest;

import android.support.annotation.Keep;

@Keep
public class ABTestVo {
    String abtk;
    String abtv;
    String para;

    public String getAbtk() {
        return abtk;
    }

    public String getAbtv() {
        return abtv;
    }

    public void setAbtk(String abtk) {
        this.abtk = abtk;
    }

    public void setAbtv(String abtv) {
        this.abtv = abtv;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }
}
