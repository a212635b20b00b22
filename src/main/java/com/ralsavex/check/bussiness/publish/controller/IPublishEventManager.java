/*
 * Declares a callback taking a modification event type, tagged by a source-only annotation, plus
 * data.
 */
package com.ralsavex.check.bussiness.publish.controller;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPublishEventManager {

    @Retention(RetentionPolicy.SOURCE)
    @interface EVENT_TYPE {
    }


    void onModifyEvent(@EVENT_TYPE int type, Object data);

}
