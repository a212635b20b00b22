package com.ralsavex.check.base.callback;

import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;

/**
 * Static helper that wraps a string source in an AccountChangedEvent and posts it on the event
 * bus; the pay pages wait for that event to query the pay result.
 */
public class EventPoster {
    /**
     * 发布[AccountChangedEvent]事件
     * @param from 来源
     */
    public static void postEvent(String from){
        AccountChangedEvent event = new AccountChangedEvent();
        event.setFrom(from);
        // Goes through EventBusHelper, so debug builds also log the event and its caller.
        EventBusHelper.post(event);
    }
}
