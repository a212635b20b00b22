/*
 * Static helpers that each return a new, unconfigured room request.
 */
package com.ralsavex.im.module.room;

public class RequestFactory {
    public static GetRoomRequest newGetRoomRequest() {
        return new GetRoomRequest();
    }
    public static AckRoomRequest newAckRoomRequest() {
        return new AckRoomRequest();
    }
}
