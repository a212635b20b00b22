package com.ralsavex.check.bussiness.launch.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Description:通知启动流程结束Event
 *
 */
public class LaunchFinishEvent extends BaseEvent {

}
