/*
 * Carries an error response's code, message and raw source string, with chained setters that
 * return this.
 */
package com.ralsavex.netcontroller.entity;

/**
 * 接口错误实体之类
 */

public class ResponseErrorEntity {
    /**
     * Stays 0 when never set; FormRequestEntity turns a failure with code 0 into a null success
     * when ignoreRespData is on.
     */
    private int respCode;
    private String respErrorMsg;
    private String sourceString; // 原始数据

    public int getRespCode() {
        return respCode;
    }

    public ResponseErrorEntity setRespCode(int respCode) {
        this.respCode = respCode;
        return this;
    }

    public String getRespErrorMsg() {
        return respErrorMsg;
    }

    public ResponseErrorEntity setRespErrorMsg(String respErrorMsg) {
        this.respErrorMsg = respErrorMsg;
        return this;
    }

    public String getSourceString() {
        return sourceString;
    }

    public ResponseErrorEntity setSourceString(String sourceString) {
        this.sourceString = sourceString;
        return this;
    }
}
