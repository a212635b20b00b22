/*
 * The result template: a list of groups of the type the reason dialog shows. The list is null if
 * it was never filled.
 */
package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 质检结果模板：可选的结果分组
 */
@Keep
public class QcTemplateVo {

    private List<AppraiseResultGroupVo> groups;

    public List<AppraiseResultGroupVo> getGroups() {
        return groups;
    }
}
