/*
 * One basic-info parameter with an id, title, default content, a raw int type and its list of
 * selectable values. SizeDialog reads the value list from its config data to fill its grid, and
 * setValueList can replace that list.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class SHBasicInfoParamVo {

    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_DIALOG = 4;

    private String paramId;
    private String title;
    private String defaultContent;
    private int type;
    /**
     * 这个选项的可选择value
     */
    private List<SHBasicInfoParamItemVo> valueList;

    public String getParamId() {
        return paramId;
    }

    public String getTitle() {
        return title;
    }

    public List<SHBasicInfoParamItemVo> getValueList() {
        return valueList;
    }

    public int getType() {
        return type;
    }

    public void setValueList(List<SHBasicInfoParamItemVo> valueList) {
        this.valueList = valueList;
    }

    public String getDefaultContent() {
        return defaultContent;
    }
    
}
