/*
 * Decodes a system-message reply from protobuf bytes with Wire and exposes its message records
 * through getItems, which returns null until parse has stored a decoded message.
 */
package com.ralsavex.im.module.response;

import android.support.annotation.Nullable;

import com.ralsavex.im.module.data.pb.CZZCloudMsgInfo;
import com.ralsavex.im.module.data.pb.CZZGetPassSysMsgResp;

import java.io.IOException;
import java.util.List;

public class GetPassSysMsgResponse extends ResponseBase {

    private CZZGetPassSysMsgResp response;

    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            // Null input is accepted as success without decoding, which leaves the list
            // unavailable.
            return true;
        }
        try {
            response = CZZGetPassSysMsgResp.ADAPTER.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response == null ? false : true;
    }

    @Nullable
    public List<CZZCloudMsgInfo> getItems() {
        return response == null ? null : response.msg_data;
    }

    @Override
    public String toString() {
        return response == null ? "" : response.toString();
    }
}
