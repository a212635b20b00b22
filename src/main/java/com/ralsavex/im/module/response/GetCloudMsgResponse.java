/*
 * Decodes a cloud-message reply from protobuf bytes with Wire and exposes its list of message
 * records. getItems and toString read the field that parse sets, so they report nothing until a
 * parse has stored a decoded message.
 */
package com.ralsavex.im.module.response;

import com.ralsavex.im.module.data.pb.CZZCloudMsgInfo;
import com.ralsavex.im.module.data.pb.CZZGetCloudMsgResp;

import java.io.IOException;
import java.util.List;

public class GetCloudMsgResponse extends ResponseBase {

    private CZZGetCloudMsgResp response;

    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            // A null payload counts as success but leaves response null, so getItems then returns
            // null.
            return true;
        }
        try {
            response = CZZGetCloudMsgResp.ADAPTER.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response == null ? false : true;
    }

    public List<CZZCloudMsgInfo> getItems() {
        if (response == null || response.msg_data == null) {
            return null;
        }
        return response.msg_data;
    }

    @Override
    public String toString() {
        return response == null ? "" : response.toString();
    }
}
