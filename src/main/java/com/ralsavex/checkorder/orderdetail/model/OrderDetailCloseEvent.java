/*
 * Event with no payload; its type alone is the signal.
 */
package com.ralsavex.checkorder.orderdetail.model;

import com.ralsavex.check.base.event.BaseEvent;

public class OrderDetailCloseEvent extends BaseEvent {
    public OrderDetailCloseEvent() {
    }
}
