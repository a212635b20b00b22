/*
 * Holds a deposit section's text, description and price strings, with setters so callers can fill
 * or change them, and a static check for whether there is anything to show.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public class Deposit {
    private String depositText;
    /**
     * 保证金文案描述
     **/
    private String depositDesc;
    /**
     * 价格文案
     **/
    private String depositPrice;

    public String getDepositDesc() {
        return depositDesc;
    }

    public void setDepositDesc(String depositDesc) {
        this.depositDesc = depositDesc;
    }

    public String getDepositPrice() {
        return depositPrice;
    }

    public void setDepositPrice(String depositPrice) {
        this.depositPrice = depositPrice;
    }

    public String getDepositText() {
        return depositText;
    }

    public void setDepositText(String depositText) {
        this.depositText = depositText;
    }

    /**
     * Invalid means a null reference, or all three strings empty; TextUtils.isEmpty counts both
     * null and "" as empty, so one filled field, for example only depositPrice, makes the deposit
     * valid. Being static, it can take the null that SellingDetailVo.getDeposit may return.
     */
    public static boolean isInvalid(Deposit deposit) {
        return deposit == null
                || (TextUtils.isEmpty(deposit.depositDesc)
                && TextUtils.isEmpty(deposit.depositPrice)
                && TextUtils.isEmpty(deposit.depositText)
        );
    }
}
