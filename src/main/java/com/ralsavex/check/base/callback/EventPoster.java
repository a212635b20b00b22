package com.ralsavex.check.base.callback;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.model.TextShare;

/**
 * Static helper that wraps a string source in a TextShare and posts it on the event bus.
 */
public class EventPoster {
    /**
     * 发布[TextShare]事件
     * @param from 来源
     */
    public static void postEvent(String from){
        TextShare textShare = new TextShare();
        textShare.setFrom(from);
        // Goes through EventBusHelper, so debug builds also log the event and its caller.
        EventBusHelper.post(textShare);
    }
}
