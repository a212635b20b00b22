package com.ralsavex.check.login.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * 需要刷新事件
 *
 */

public class RefreshEvent extends BaseEvent {
}
