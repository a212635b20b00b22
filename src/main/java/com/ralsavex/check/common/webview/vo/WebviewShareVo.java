/*
 * Holds the same share fields as WebviewSharePlatformVo, without the platform and the nested share
 * objects, and adds buttonType. Only jsCallback can be set from code; every other field is
 * read-only.
 */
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
    /**
     * Reads false when no value was filled in.
     */
    private boolean needShowToast;
    private String successToast;
    /**
     * Kept as free text; nothing in this class restricts it to particular values.
     */
    private String buttonType;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getUrl() {
        return url;
    }

    public String getLogParam() {
        return logParam;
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

    public String getSuccessToast() {
        return successToast;
    }

    public String getButtonType() {
        return buttonType;
    }
}
