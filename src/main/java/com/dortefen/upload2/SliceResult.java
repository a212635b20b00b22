/*
 * Mutable holder for a slice init or data reply, filled through its setters.
 */
package com.dortefen.upload2;

/**
 * Reply of a slice init or slice data request.
 */
public class SliceResult {
    /**
     * code is 0 until setCode runs.
     */
    private int code;
    private String error;
    private String session;
    private int offset;
    private int sliceSize;
    private int dataLength;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Returns the value given to setSession; the getter's name differs, but the field is the same.
     */
    public String getSessionId() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSliceSize(int sliceSize) {
        this.sliceSize = sliceSize;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }
}
