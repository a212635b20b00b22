package com.ralsavex.im.module.response;

import com.ralsavex.im.module.command.Command;

public abstract class ResponseBase {
    /**
     * The command this response answers; it stays null until setCallback is called.
     */
    private Command callback;

    public Command getCallback() {
        return callback;
    }

    public void setCallback(Command callback) {
        this.callback = callback;
    }

    /**
     * 返回是否解析成功
     */
    public abstract boolean parse(byte[] data) ;
}
