/*
 * Holds one group of appraisal result options as the server returns it: the group id and names,
 * display colors, and the selectable reason items. Everything is read-only except qcChainOrderId,
 * which is set by client code.
 */
package com.ralsavex.check.bussiness.pictureappraise.vo;

import java.util.List;

/**
 * 鉴定结果分组vo
 */
public class AppraiseResultGroupVo {
    private String bgColor;
    private String borderColor;

    // 鉴定项分组
    private String groupId;
    // 鉴定项名称
    private String groupName;
    // 鉴定项结果选项
    private List<AppraiseSystemReasonItemVo> options;
    // 文字颜色
    private String textColor;
    // 提交鉴定项名称
    private String groupSubmitName;

    // 质检单id
    private transient String qcChainOrderId;

    public String getGroupSubmitName() {
        return groupSubmitName;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<AppraiseSystemReasonItemVo> getOptions() {
        return options;
    }

    public String getQcChainOrderId() {
        return qcChainOrderId;
    }

    /**
     * The field is transient, so serializers that honor the modifier skip it; its value comes
     * through this setter.
     */
    public void setQcChainOrderId(String qcChainOrderId) {
        this.qcChainOrderId = qcChainOrderId;
    }
}
