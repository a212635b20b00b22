/*
 * Holds one row of a voucher list: an int type code taken from the constants below, the voucher
 * itself, a selection flag, an operation object, a separate voucherType int, and header and empty
 * text. Every field is read and written through plain getters and setters with no checks.
 */
package com.ralsavex.check.bussiness.voucher.vo;

import android.support.annotation.Keep;

import com.ralsavex.checkorder.base.vo.VoucherVo;

@Keep
public class VoucherItemVo {
    public static final int VOUCHER_ITEM_TYPE_NORMAL = 0;
    public static final int VOUCHER_ITEM_TYPE_NO_USE = 1;
    /**
     * 提示条banner
     */
    public static final int VOUCHER_ITEM_TYPE_BANNER = 2;
    /**
     * Codes 3 and 4 go beyond the three values listed on the type field, so type can hold 0
     * through 4.
     */
    public static final int VOUCHER_ITEM_TYPE_NULL = 3;

    public static final int VOUCHER_ITEM_HEADER = 4;


    /**
     * 0 正常红包；1 无可用红包tips；2 提示条banner
     */
    private int type;
    /**
     * Kept apart from type. Type picks the row kind from the constants above, while this value is
     * only stored and returned here and is never compared with them.
     */
    private int voucherType;
    private VoucherOperationVo voucherOpVo;

    private VoucherVo voucher;
    private boolean isSelected;


    private String headerName;
    private String emptyText;


    public int getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(int voucherType) {
        this.voucherType = voucherType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public VoucherOperationVo getVoucherOpVo() {
        return voucherOpVo;
    }

    public void setVoucherOpVo(VoucherOperationVo voucherOpVo) {
        this.voucherOpVo = voucherOpVo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public VoucherVo getVoucher() {
        return voucher;
    }

    public void setVoucher(VoucherVo voucher) {
        this.voucher = voucher;
    }
}
