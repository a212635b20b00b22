package com.ralsavex.im.module.response;

import com.ralsavex.im.module.command.Command;

public abstract class ResponseBase {
    /**
     * The command this response answers; it stays null until setCommand is called.
     */
    private Command command;

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    /**
     * 返回是否解析成功
     */
    public abstract boolean parse(byte[] data) ;
}
