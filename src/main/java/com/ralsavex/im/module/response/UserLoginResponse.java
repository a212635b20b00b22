/*
 * Decodes a login reply from protobuf bytes with Wire and stores it for toString.
 */
package com.ralsavex.im.module.response;

import com.ralsavex.im.module.data.pb.CZZUserLoginResp;

import java.io.IOException;

public class UserLoginResponse extends ResponseBase {
    private CZZUserLoginResp response;

    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            return false;
        }
        // Starts false so that both a decode exception and a null decode report the parse as
        // failed.
        boolean result = false;
        try {
            response = CZZUserLoginResp.ADAPTER.decode(data);
            if (response != null) {
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        return response == null ? "" : response.toString();
    }
}
