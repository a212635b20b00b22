package com.ralsavex.im.sdk.core.facade.listener;

import com.ralsavex.im.sdk.db.bean.SystemMessageVo;

import java.util.List;

/**
 * ImChangeListener with empty methods, to override only the events needed.
 */
public class SystemMessageListenerBase implements ImChangeListener {

    @Override
    public void onSystemMessageAdded(SystemMessageVo message) {
    }

    @Override
    public void onSystemMessageUpdated(SystemMessageVo message) {
    }

    @Override
    public void onSystemMessageRemoved(long groupId) {
    }

    @Override
    public void onSystemMessagesRemoved(List<Long> ids) {
    }
}
