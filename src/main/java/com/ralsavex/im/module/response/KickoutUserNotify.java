/*
 * Decodes a kick-out notification pushed as protobuf bytes and exposes its reason, source type and
 * logout description, with fallback values when the message or a field is absent.
 */
package com.ralsavex.im.module.response;

import com.ralsavex.im.module.data.pb.CZZKickoutUserNotify;

import java.io.IOException;

public class KickoutUserNotify extends ResponseBase {
    private CZZKickoutUserNotify response;
    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            return true;
        }
        try {
            response = CZZKickoutUserNotify.ADAPTER.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response == null ? false : true;
    }

    public int getReason() {
        // -1 marks either a missing notification or an unset reason, because the boxed field is
        // null when absent.
        return response == null || response.reason == null ? -1 : response.reason;
    }

    public int getFromSourceType() {
        return response == null || response.from_source_type == null ? -1 : response.from_source_type;
    }

    public String getLogoutDesc() {
        // The empty string covers only a missing notification; a decoded message without the field
        // gives null.
        return response == null ? "" : response.logout_desc;
    }

    @Override
    public String toString() {
        return response == null ? "" : response.toString();
    }
}
