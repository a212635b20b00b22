/*
 * Builds the login body from the LoginParams given at construction, read when send builds the
 * message.
 */
package com.ralsavex.im.module.request;

import com.squareup.wire.Message;
import com.ralsavex.im.module.data.pb.CZZUserLoginReq;
import com.ralsavex.im.module.command.Command;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.response.UserLoginResponse;
import com.ralsavex.im.sdk.core.model.LoginParams;

/**
 * zzuser/login with the account's PPU, sent first on every new connection.
 */
public class LoginRequest extends BaseRequest<UserLoginResponse> {
    /**
     * Must not be null, because getUid and buildMessage both dereference it.
     */
    private final LoginParams params;

    public LoginRequest(LoginParams params) {
        this.params = params;
    }

    @Override
    protected Command getCmd() {
        return CommandFlag.login.setResponseClass(UserLoginResponse.class);
    }

    /**
     * Overridden so that ClientInfo carries the login uid from params, not the one in UserInfo.
     */
    @Override
    protected long getUid() {
        return params.getUid();
    }

    @Override
    protected Message buildMessage() {
        // Every value is read from params at build time, when send runs, not at construction.
        return new CZZUserLoginReq.Builder().uid(params.getUid()).ppu(params.getPpu())
                .client_type(params.getClientType()).device_id(params.getDeviceId())
                .client_version(params.getClientVersion()).connect_desc(params.getConnectDescription())
                .build();
    }
}
