/*
 * Decodes the reply to an unread-count reset with Wire. Only parse and toString use the stored
 * message, since the class has no accessors.
 */
package com.ralsavex.im.module.response;

import com.ralsavex.im.module.data.pb.CZZResetContactUnreadCountResp;

import java.io.IOException;

public class ResetUnreadCountResponse extends ResponseBase {

    private CZZResetContactUnreadCountResp response;

    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            // Null input counts as success, so an empty reply body still passes.
            return true;
        }
        try {
            response = CZZResetContactUnreadCountResp.ADAPTER.decode(data);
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
