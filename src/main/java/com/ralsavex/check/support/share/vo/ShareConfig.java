package com.ralsavex.check.support.share.vo;

/**
 * 用于确定分享成功后的反馈，现在只有toast
 */
public class ShareConfig {
    /**
     * Defaults to showing success with "分享成功", the same text ShareController uses when no config
     * is set. Setters return this for chaining.
     */
    private boolean successFlag = true;
    private String successToast = "分享成功";

    public boolean isSuccess() {
        return successFlag;
    }

    public ShareConfig setSuccessFlag(boolean successFlag) {
        this.successFlag = successFlag;
        return this;
    }

    public String getSuccessToast() {
        return successToast;
    }

    public ShareConfig setSuccessToast(String successToast) {
        this.successToast = successToast;
        return this;
    }
}
