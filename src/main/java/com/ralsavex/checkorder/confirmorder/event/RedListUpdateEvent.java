/*
 * The mutable counterpart of RedListEvent: it starts empty, and getRedList returns null until
 * setRedList is called.
 */
package com.ralsavex.checkorder.confirmorder.event;

import com.ralsavex.checkorder.base.vo.DefaultRedListVo;
import com.ralsavex.check.base.event.BaseEvent;

public class RedListUpdateEvent extends BaseEvent {
    private DefaultRedListVo redList;

    public DefaultRedListVo getRedList() {
        return redList;
    }

    public void setRedList(DefaultRedListVo redList) {
        this.redList = redList;
    }
}
