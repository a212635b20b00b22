/*
 * Callback contract for publish-flow events: an int event type marked with the source-only
 * EVENT_TYPE annotation, plus an untyped payload.
 */
package com.ralsavex.modulecheckpublish.publish.controller;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description : 发布流程的事件分发类
 */
public interface PublishEvent {

    @Retention(RetentionPolicy.SOURCE)
    @interface EVENT_TYPE {
    }

    void onModifyEvent(@EVENT_TYPE int eventType, Object mData);

}
