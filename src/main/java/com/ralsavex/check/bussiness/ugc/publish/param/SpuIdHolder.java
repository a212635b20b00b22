/*
 * Event carrying a single SPU ID, fixed at construction and read back through its getter.
 */
package com.ralsavex.check.bussiness.ugc.publish.param;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * 发布动态中传递SPU ID的事件
 */
public class SpuIdHolder extends BaseEvent {
    private String spuId;

    public SpuIdHolder(String spuId) {
        this.spuId = spuId;
    }

    public String getSpuId() {
        return spuId;
    }
}
