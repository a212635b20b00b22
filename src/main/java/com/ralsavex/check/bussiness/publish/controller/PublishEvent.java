/*
 * Declares a publish event callback taking an int type, tagged by a source-only annotation, plus
 * data.
 */
package com.ralsavex.check.bussiness.publish.controller;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 发布的事件
 */
public interface PublishEvent {


    @Retention(RetentionPolicy.SOURCE)
    @interface EVENT_TYPE {
    }

    // 发布事件
    void onModifyEvent(@EVENT_TYPE int type, Object data);

}
