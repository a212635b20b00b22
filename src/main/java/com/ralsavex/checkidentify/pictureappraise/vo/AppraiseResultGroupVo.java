/*
 * Read-only group record holding an id, a display name, a separate submit name, a list of
 * AppraiseSystemReasonItemVo options and three colour strings; @Keep stops code shrinking from
 * removing or renaming it. Only qcChainOrderId has a setter.
 */
package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 组Vo
 */
@Keep
public class AppraiseResultGroupVo {

    private String groupId;

    private String groupName;

    private String groupSubmitName;

    private List<AppraiseSystemReasonItemVo> options;

    /**
     * Transient, so Java serialization, and serializers that honour the modifier, skip it; its
     * value comes from setQcChainOrderId.
     */
    private transient String qcChainOrderId;

    private String borderColor;

    private String bgColor;

    private String textColor;

    public String getGroupSubmitName() {
        return groupSubmitName;
    }

    public String getBorderColor() { return borderColor; }

    public String getBgColor() { return bgColor; }

    public String getTextColor() { return textColor; }

    public String getGroupId() { return groupId; }

    public String getGroupName() { return groupName; }

    public List<AppraiseSystemReasonItemVo> getOptions() { return options; }

    public String getQcChainOrderId() { return qcChainOrderId; }

    public void setQcChainOrderId(String qcChainOrderId) {
        this.qcChainOrderId = qcChainOrderId;
    }
}
