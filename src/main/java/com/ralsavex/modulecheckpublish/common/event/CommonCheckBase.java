/*
 * Empty subclass of BaseEvent that adds no fields or behavior.
 */
package com.ralsavex.modulecheckpublish.common.event;

import com.ralsavex.check.base.event.BaseEvent;

public class CommonCheckBase extends BaseEvent {

}
