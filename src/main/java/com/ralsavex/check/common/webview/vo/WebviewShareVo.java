package com.ralsavex.check.common.webview.vo;

/**
 * Share sheet a page sets up (opened at once or from the title-bar share button): content, log
 * parameter, JS callback, success toast and the look of the title-bar button ("icon" or "label").
 */
public class WebviewShareVo {
    private String title;
    private String content;
    private String picPath;
    private String url;
    private String logParam;
    private String jsCallback;
    private boolean needShowToast;
    private String successToast;
    private String buttonType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogParam() {
        return logParam;
    }

    public void setLogParam(String logParam) {
        this.logParam = logParam;
    }

    public String getJsCallback() {
        return jsCallback;
    }

    public void setJsCallback(String jsCallback) {
        this.jsCallback = jsCallback;
    }

    public boolean isNeedShowToast() {
        return needShowToast;
    }

    public void setNeedShowToast(boolean needShowToast) {
        this.needShowToast = needShowToast;
    }

    public String getSuccessToast() {
        return successToast;
    }

    public void setSuccessToast(String successToast) {
        this.successToast = successToast;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

}
