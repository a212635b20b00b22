/*
 * Read-only fee holder: total is a separate item supplied with the data, not computed from items,
 * and the two are not checked against each other here.
 */
package com.ralsavex.check.bussiness.consign.detail.vo;

import android.support.annotation.Keep;

import com.ralsavex.modulecheckpublish.sellingdetail.vo.ConsignInfoItemVo;

import java.util.List;

/**
 * Fee lines of a consignment and their total.
 */
@Keep
public class ConsignFeeVo {
    private List<ConsignInfoItemVo> items;
    private ConsignInfoItemVo total;

    public List<ConsignInfoItemVo> getItems() {
        return items;
    }

    public ConsignInfoItemVo getTotal() {
        return total;
    }
}
