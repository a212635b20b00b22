/*
 * One photo-angle model with icon, outline, outside icon, sample, description and file path, plus
 * two image URL sources. A URL set through setUserUploadImageUrl overrides the remote one in
 * getRemoteUrlName. Setters exist only for the user upload URL, the remote URL and the template
 * id.
 */
package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;

/**
 * 模型vo
 *
 */
@Keep
@SuppressWarnings("unused")
public class SpuModelListVo {
    private String icon;

    private String templateId;

    private String desc;

    private String filePath;

    private String remoteUrlName;

    private String userUploadImageUrl;

    private String sample;

    private String outline;

    private String outsideIcon;

    public String getOutsideIcon() {
        return outsideIcon;
    }

    public String getOutline() {
        return outline;
    }

    public String getSample() {
        return sample;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Only null falls back: with userUploadImageUrl "u.jpg" and remoteUrlName "r.jpg" the result
     * is "u.jpg", and passing null to setUserUploadImageUrl brings back "r.jpg".
     */
    public String getRemoteUrlName() {
        if (userUploadImageUrl == null) {
            return remoteUrlName;
        } else {
            return userUploadImageUrl;
        }
    }

    public void setUserUploadImageUrl(String userUploadImageUrl) {
        this.userUploadImageUrl = userUploadImageUrl;
    }

    public void setRemoteUrlName(String remoteUrlName) {
        this.remoteUrlName = remoteUrlName;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
