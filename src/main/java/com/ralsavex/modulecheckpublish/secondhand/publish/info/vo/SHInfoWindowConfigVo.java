/*
 * Read-only holder for four window texts: top, rule title, rule description and extra. With
 * getters only, its fields are filled outside these methods, and @Keep stops shrinking from
 * removing them.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.vo;

import android.support.annotation.Keep;

@Keep
public class SHInfoWindowConfigVo {
    private String topTitle;
    private String ruleTitle;
    private String ruleDesc;
    private String extDesc;

    public String getTopTitle() {
        return topTitle;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public String getExtDesc() {
        return extDesc;
    }
}
