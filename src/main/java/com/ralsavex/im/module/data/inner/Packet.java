/*
 * Holds one protocol unit as it moves through the socket layer: a header, an optional body of raw
 * bytes, an optional Wire message, and the cmd/subCmd strings. It also tracks how many times it
 * has been sent and retried. SocketSender only sends packets with a seq of zero or more, and
 * SocketReceiver builds incoming packets with seq -2.
 */
package com.ralsavex.im.module.data.inner;

import com.squareup.wire.Message;
import com.ralsavex.im.module.AppConfig;

public class Packet {
    /**
     * The -1 default is always replaced, because the only constructor assigns seq.
     */
    private int seq = -1;
    private boolean needsLogin;
    private Message message;
    private PackagerHeader header;
    private byte[] data;

    private int retryCount = 0;
    private int sentCount = 0;

    private String cmd;
    private String subCmd;

    public Packet(int seq) {
        this.seq = seq;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public PackagerHeader getHeader() {
        return header;
    }

    public void setHeader(PackagerHeader header) {
        this.header = header;
    }

    public int getSeq() {
        return seq;
    }

    public void incrementRetryCount() {
        this.retryCount++;
    }

    /**
     * A retry is allowed only while retryCount is below the configured limit, a header is present,
     * and header.cmd equals 2.
     */
    public boolean canRetry() {
        return retryCount < AppConfig.getInstance().getRetryCount() && header != null && header.cmd == 2;
    }

    public boolean needsLogin() {
        return needsLogin;
    }

    public void setNeedsLogin(boolean needsLogin) {
        this.needsLogin = needsLogin;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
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

    /**
     * This is true only when sends and retries are both one short of the limit. For example, with
     * a configured limit of 3, it holds at sentCount 2 and retryCount 2, but not at sentCount 2
     * and retryCount 1.
     */
    public boolean isFinalAttempt() {
        return sentCount == AppConfig.getInstance().getRetryCount() - 1 && sentCount == retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getSentCount() {
        return sentCount;
    }

    public void incrementSentCount() {
        sentCount++;
    }
}
