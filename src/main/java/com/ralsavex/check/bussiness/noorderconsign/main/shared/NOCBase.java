package com.ralsavex.check.bussiness.noorderconsign.main.shared;

import com.ralsavex.check.base.event.BaseEvent;

/**
* 无单寄售数据变化事件，收到后刷新页面
*/
public class NOCBase extends BaseEvent{

}
