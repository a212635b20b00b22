package com.ralsavex.modulecheckpublish.secondhand.publish.info.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * 基础 event
 */
public class SHInfoBase extends BaseEvent {
}
