package com.ralsavex.check.bussiness.update.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * 检查更新请求成功后发出的事件
 */
public class UpdateEvent extends BaseEvent {

}
