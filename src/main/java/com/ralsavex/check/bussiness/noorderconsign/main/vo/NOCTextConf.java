/*
 * Holds only the deposit-payment text; NOCHomeData reaches it through getTextConfig.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.vo;

import android.support.annotation.Keep;

@Keep
public class NOCTextConf {
    private DepositPayText depositPayText;

    public DepositPayText getDepositPayText() {
        return depositPayText;
    }

    public void setDepositPayText(DepositPayText depositPayText) {
        this.depositPayText = depositPayText;
    }
}
