/*
 * Decodes a get-room reply with Wire and returns the whole decoded message from getRoom, which is
 * null until a parse has stored one.
 */
package com.ralsavex.im.module.room;

import com.ralsavex.im.module.data.pb.zzmedia.CZZGetRoomResp;
import com.ralsavex.im.module.response.ResponseBase;

import java.io.IOException;

public class GetRoomResponse extends ResponseBase {

    private CZZGetRoomResp response;

    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            // Null input counts as success, so getRoom can return null even after a true result.
            return true;
        }
        try {
            response = CZZGetRoomResp.ADAPTER.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response == null ? false : true;
    }

    @Override
    public String toString() {
        return response == null ? "" : response.toString();
    }

    public CZZGetRoomResp getRoom() {
        return response;
    }
}
