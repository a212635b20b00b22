/*
 * The address module posts this event whenever the address or the personal-versus-consign choice
 * changes. The address may be null, and the flag tells whether consign is chosen.
 */
package com.ralsavex.checkorder.confirmorder.event;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.event.BaseEvent;

/**
 * 描述:确认订单地址发生改变
 */
public class AddressSelectEvent extends BaseEvent {
    private AddressVo address;
    private boolean consignSelected = false;

    public AddressSelectEvent(AddressVo address, boolean consignSelected) {
        this.address = address;
        this.consignSelected = consignSelected;
    }

    public AddressVo getAddress() {
        return address;
    }

    public boolean isConsignSelected() {
        return consignSelected;
    }
}
