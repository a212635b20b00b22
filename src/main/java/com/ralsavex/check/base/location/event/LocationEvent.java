/*
 * Carries the outcome of one location request over the event bus: LocationProvider sets the
 * request tag, adds the location when a source was accepted, and posts the event when loading
 * ends.
 */
package com.ralsavex.check.base.location.event;

import com.ralsavex.baselib.module.base.LocationVo;
import com.ralsavex.check.base.event.BaseEvent;

/**
 * 定位事件，通过事件总线传递该对象以获得定位结果
 */
public class LocationEvent extends BaseEvent {

    private LocationVo location; //定位信息
    /**
     * -1 when the request came through requestLocation.
     */
    private long requestTag;

    public LocationVo getLocation() {
        return location;
    }

    public void setLocation(LocationVo location) {
        this.location = location;
    }

    public long getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(long requestTag) {
        this.requestTag = requestTag;
    }
}
