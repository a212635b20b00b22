/*
 * Decodes an acknowledgement reply from protobuf bytes with Wire and keeps the message only for
 * toString.
 */
package com.ralsavex.im.module.response;

import com.ralsavex.im.module.data.pb.CZZAckMsgResp;

import java.io.IOException;

public class AckMsgResponse extends ResponseBase {
    private CZZAckMsgResp response;
    @Override
    public boolean parse(byte[] data) {
        // Null input is a failed parse, and the decoder is not called.
        if (data == null) {
            return false;
        }
        try {
            response = CZZAckMsgResp.ADAPTER.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response == null ? false : true;
    }

    @Override
    public String toString() {
        return response == null ? "" : response.toString();
    }
}
