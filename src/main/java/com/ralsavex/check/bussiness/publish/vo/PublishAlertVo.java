package com.ralsavex.check.bussiness.publish.vo;

import com.ralsavex.util.device.AppUtils;

public class PublishAlertVo {
    private String title;
    private String content;
    private String cancelButtonText;
    private String confirmButtonText;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public String getConfirmButtonText() {
        return confirmButtonText;
    }

    /**
     * The key (an MD5 hex digest) changes whenever any of the four texts changes. A null field is concatenated as
     * "null", so the key stays stable. The texts are joined without a separator, so moving
     * characters between neighbouring fields gives the same key.
     */
    public String generateKey() {
        return AppUtils.getToolUtils().md5(title + content + cancelButtonText + confirmButtonText);
    }
}
