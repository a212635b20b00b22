/*
 * Carries a list of VoucherVo entries together with a total count and a usage tip, each stored and
 * returned unchanged.
 */
package com.ralsavex.check.bussiness.voucher.vo;

import android.support.annotation.Keep;

import com.ralsavex.checkorder.base.vo.VoucherVo;

import java.util.List;

@Keep
public class VoucherListVo {


    /**
     * Held as a String rather than a number, and nothing here ties it to the size of redList.
     */
    private String totalCount;
    private List<VoucherVo> redList;

    private String voucherUseTip;

    public String getVoucherUseTip() {
        return voucherUseTip;
    }

    public void setVoucherUseTip(String voucherUseTip) {
        this.voucherUseTip = voucherUseTip;
    }

    public List<VoucherVo> getRedList() {
        return redList;
    }

    public void setRedList(List<VoucherVo> redList) {
        this.redList = redList;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
