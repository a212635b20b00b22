package com.ralsavex.im.sdk.core.facade.listener;

import com.ralsavex.im.sdk.db.bean.SystemMessageVo;

import java.util.List;

/**
 * System message events (SystemMessageListenerHub), called on the UI thread.
 */
public interface ImChangeListener extends BaseListener {

    void onSystemMessageAdded(SystemMessageVo message);

    void onSystemMessageUpdated(SystemMessageVo message);

    void onSystemMessageRemoved(long groupId);

    void onSystemMessagesRemoved(List<Long> ids);
}
