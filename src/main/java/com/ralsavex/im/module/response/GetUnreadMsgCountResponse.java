/*
 * Decodes a per-contact unread-count reply from protobuf bytes with Wire. parse stores the
 * message, and getItems returns its unread_info list, or null if no decoded message exists.
 */
package com.ralsavex.im.module.response;

import android.support.annotation.Nullable;

import com.ralsavex.im.module.data.pb.CZZContactUnreadCountInfo;
import com.ralsavex.im.module.data.pb.CZZGetUnreadMsgCountResp;

import java.io.IOException;
import java.util.List;

public class GetUnreadMsgCountResponse extends ResponseBase {

    private CZZGetUnreadMsgCountResp response;

    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            // Null input returns true with nothing decoded, so callers must still handle a null
            // list.
            return true;
        }
        try {
            response = CZZGetUnreadMsgCountResp.ADAPTER.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response == null ? false : true;
    }

    @Nullable
    public List<CZZContactUnreadCountInfo> getItems() {
        return response == null ? null : response.unread_info;
    }

    @Override
    public String toString() {
        return response == null ? "" : response.toString();
    }
}
