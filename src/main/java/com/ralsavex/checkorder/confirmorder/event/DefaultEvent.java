/*
 * An event type with no payload of its own beyond BaseEvent.
 */
package com.ralsavex.checkorder.confirmorder.event;

import com.ralsavex.check.base.event.BaseEvent;

public class DefaultEvent extends BaseEvent {

}
