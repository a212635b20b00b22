/*
 * Carries the two sell-type options, in-stock and pre-sale, and exposes them only through getters.
 * Nothing here ensures either option is non-null.
 */
package com.ralsavex.check.bussiness.edit.vo;

import android.support.annotation.Keep;

import com.ralsavex.modulecheckpublish.publish.vo.SellTypeInfoVo;

@Keep
public class SellTypeInfoVoListWrapper {
    /**
     * 现货
     */
    private SellTypeInfoVo nowSellTypeInfo;
    /**
     * 预售
     */
    private SellTypeInfoVo preSellTypeInfo;

    public SellTypeInfoVo getNowSellTypeInfo() {
        return nowSellTypeInfo;
    }

    public SellTypeInfoVo getPreSellTypeInfo() {
        return preSellTypeInfo;
    }
}
