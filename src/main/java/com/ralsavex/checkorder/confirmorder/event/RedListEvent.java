/*
 * Carries a DefaultRedListVo that is fixed at construction; unlike RedListUpdateEvent, it has no
 * setter.
 */
package com.ralsavex.checkorder.confirmorder.event;

import com.ralsavex.checkorder.base.vo.DefaultRedListVo;
import com.ralsavex.check.base.event.BaseEvent;

public class RedListEvent extends BaseEvent {
    private DefaultRedListVo redList;

    public DefaultRedListVo getRedList() {
        return redList;
    }

    public RedListEvent(DefaultRedListVo redList) {
        this.redList = redList;
    }
}
