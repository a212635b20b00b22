/*
 * Read-only data for a refund page: goods info typed as the confirm-order goods class, the refund
 * reasons to pick from, refund and paid amounts kept as strings, a deposit note, and alert texts
 * in btnData. Its reason and alert types come from com.ralsavex.check.base.order, not from the
 * bussiness vo package, so they are separate classes from the ones with the same names there.
 */
package com.ralsavex.checkorder.orderdetail.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.base.order.AlertInfoVo;
import com.ralsavex.check.base.order.RefundReasonVo;
import com.ralsavex.checkorder.confirmorder.vo.ConfirmOrderGoodsVo;

import java.util.List;

@Keep
public class RefundDetailVo {

    private ConfirmOrderGoodsVo infoData;
    private List<RefundReasonVo> refundReasons;
    private String refundMoney;
    private String paySumMoney;
    private String cashDepositDesc;
    private AlertInfoVo btnData;

    public ConfirmOrderGoodsVo getInfoData() {
        return infoData;
    }

    public List<RefundReasonVo> getRefundReasons() {
        return refundReasons;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public String getPaySumMoney() {
        return paySumMoney;
    }

    public String getCashDepositDesc() {
        return cashDepositDesc;
    }

    public AlertInfoVo getBtnData() {
        return btnData;
    }
}
