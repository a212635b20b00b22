/*
 * Describes one photo template button: its template id, icon, outside icon, description, outline
 * and sample. It has getters only, so all values come from the parsed server response and cannot
 * be changed later.
 */
package com.ralsavex.check.bussiness.pictureappraise.vo;

/**
 * 模版按钮list的vo对象
 */
public class SpuModelListVo {
    private String icon;
    private String desc;
    private String outline;
    private String sample;
    private String templateId;
    // 图片外部显示的模版图标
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
}
