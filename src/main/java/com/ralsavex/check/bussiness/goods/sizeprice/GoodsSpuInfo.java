/*
 * Event that carries a spuId, which can only be read.
 */
package com.ralsavex.check.bussiness.goods.sizeprice;

import com.ralsavex.check.base.event.BaseEvent;

public class GoodsSpuInfo extends BaseEvent {
    private String spuId;

    public String getSpuId() {
        return spuId;
    }
}
