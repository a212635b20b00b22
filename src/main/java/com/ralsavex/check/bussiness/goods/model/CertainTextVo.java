/*
 * Plain holder for two strings, certainText and certainDesc, each with a getter and setter and no
 * checks. GoodsDetailVo keeps one of these in its certainText field.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class CertainTextVo {

    private String certainText;

    private String certainDesc;

    public String getCertainText() {
        return certainText;
    }

    public void setCertainText(String certainText) {
        this.certainText = certainText;
    }

    public String getCertainDesc() {
        return certainDesc;
    }

    public void setCertainDesc(String certainDesc) {
        this.certainDesc = certainDesc;
    }
}
