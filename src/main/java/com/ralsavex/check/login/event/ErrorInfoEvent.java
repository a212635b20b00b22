/*
 * Event carrying an error's code, message, title, URL and action as strings, all null until set.
 * Code and message can be read back through getters, while title, URL and action have only setters
 * in this class.
 */
package com.ralsavex.check.login.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * 错误信息事件
 *
 */

public class ErrorInfoEvent extends BaseEvent {

    private String errorCode;
    private String errorMessage;
    private String errorTitle;
    private String errorUrl;
    private String errorAction;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public void setErrorAction(String errorAction) {
        this.errorAction = errorAction;
    }
}
