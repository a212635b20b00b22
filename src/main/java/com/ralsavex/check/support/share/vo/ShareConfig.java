package com.ralsavex.check.support.share.vo;

/**
 * 用于确定分享成功后的反馈，现在只有toast
 */
public class ShareConfig {
    /**
     * Defaults to showing the share toasts (cancel and failure too, ShareManager asks through
     * ShareController.shouldShowToast) with "分享成功" on success, as ShareController does when no
     * config is set. Setters return this for chaining.
     */
    private boolean showToast = true;
    private String successToast = "分享成功";

    public boolean isShowToast() {
        return showToast;
    }

    public ShareConfig setShowToast(boolean showToast) {
        this.showToast = showToast;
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
