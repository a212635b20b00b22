/*
 * Holds one input box's two texts, the default hint and what the user typed; both start null and
 * are read and written only through the plain getters and setters below.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.state.vo;

import android.support.annotation.Keep;

/**
 * Description:  选项的输入vo
 */
@Keep
public class SHStateInputVo {
    // 默认提示信息
    private String defaultContent;

    // 用户输入信息
    private String userContent;

    public String getDefaultContent() {
        return defaultContent;
    }

    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }
}
