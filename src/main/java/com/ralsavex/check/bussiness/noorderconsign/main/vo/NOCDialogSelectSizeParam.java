/*
 * Bundles the goods and the deposit-payment text into one parameter object; @Keep keeps the class
 * and its fields through code shrinking.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.vo;

import android.support.annotation.Keep;

@Keep
public class NOCDialogSelectSizeParam {

    private NOCGoods goods;
    private DepositPayText depositPayText;

    public NOCGoods getGoods() {
        return goods;
    }

    public void setGoods(NOCGoods goods) {
        this.goods = goods;
    }

    public DepositPayText getDepositPayText() {
        return depositPayText;
    }

    public void setDepositPayText(DepositPayText depositPayText) {
        this.depositPayText = depositPayText;
    }
}
