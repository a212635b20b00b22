/*
 * One paramDesc and paramText pair. SpuVo keeps a list of these in spuParamsList, and neither
 * field is checked.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class SpuParams {

    private String paramDesc;
    private String paramText;

    public String getParamDesc() {
        return paramDesc;
    }

    public void setParamDesc(String paramDesc) {
        this.paramDesc = paramDesc;
    }

    public String getParamText() {
        return paramText;
    }

    public void setParamText(String paramText) {
        this.paramText = paramText;
    }
}
