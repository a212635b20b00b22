/*
 * Stores an error's code, command pair and data in plain mutable fields, all of them set after
 * construction except the message.
 */
package com.ralsavex.im.module.interf;

/**
 * Base of every IM error (socket, protocol code, PPU). Carries the result code and the command
 * pair it belongs to; ExceptionFactory picks the subclass from the code.
 */
public abstract class IException extends Exception {
    /**
     * code starts at 0 until setCode is called.
     */
    private int code;
    private String cmd;
    private String subCmd;
    private String data;

    public IException(String message) {
        super(message);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getSubCmd() {
        return subCmd;
    }

    public void setSubCmd(String subCmd) {
        this.subCmd = subCmd;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Unset fields print as 0 or null. For example, code 5 with cmd "zzmsg" and message "x"
        // gives "CodeErrorException{code=5, cmd=zzmsg, subCmd=null, message=x}". data is never
        // printed.
        return getClass().getSimpleName() + "{code=" + code + ", cmd=" + cmd + ", subCmd=" + subCmd
                + ", message=" + getMessage() + "}";
    }
}
