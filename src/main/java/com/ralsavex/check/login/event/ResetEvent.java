package com.ralsavex.check.login.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * 重置事件
 *
 */

public class ResetEvent extends BaseEvent {
}
