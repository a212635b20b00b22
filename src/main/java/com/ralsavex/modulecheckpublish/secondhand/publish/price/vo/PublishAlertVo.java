/*
 * Alert text with title, body and two button labels, plus a digest of those four strings. The
 * digest gives the same key for alerts with the same text.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

import com.ralsavex.module.filetransfer.FileUtils;

@Keep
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
     * Concatenates the four strings in a fixed order and passes the result to FileUtils.md5. A
     * null field becomes the text "null" in the concatenation, so a title "A" with null content
     * hashes "Anull…" instead of failing.
     */
    public String generateKey() {
        return FileUtils.md5(title + content + cancelButtonText + confirmButtonText);
    }
}
