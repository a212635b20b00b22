/*
 * Holds the condition questionnaire page: page title, heading, description and one SHStateItemVo
 * per question row. The class has getters only, so its fields are never assigned by its own code,
 * and each stays null unless filled.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.state.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Condition questionnaire of the second-hand publish chain (getSecondhandCondition).
 */
@Keep
public class SHStateVo {
    private String pageTitle;
    private String title;
    private String description;
    private List<SHStateItemVo> configInfoList;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<SHStateItemVo> getConfigInfoList() {
        return configInfoList;
    }
}
