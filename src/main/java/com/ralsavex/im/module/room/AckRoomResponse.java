/*
 * Decodes the reply to a room acknowledgement with Wire and stores it for toString. Null input is
 * accepted as success without decoding.
 */
package com.ralsavex.im.module.room;

import com.ralsavex.im.module.data.pb.zzmedia.CZZAckRoomResp;
import com.ralsavex.im.module.response.ResponseBase;

import java.io.IOException;

public class AckRoomResponse extends ResponseBase {
    private CZZAckRoomResp response;
    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            return true;
        }
        try {
            response = CZZAckRoomResp.ADAPTER.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // True only when a message is stored; on a first call, a swallowed IOException leaves the
        // field unset and the result false.
        return response == null ? false : true;
    }

    @Override
    public String toString() {
        return response == null ? "" : response.toString();
    }
}
