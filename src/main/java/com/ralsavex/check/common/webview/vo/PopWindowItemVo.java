/*
 * Read-only pair of strings, a title and an operation id, with no setters; both are null unless
 * filled reflectively.
 */
package com.ralsavex.check.common.webview.vo;

/**
 * One row of the title-bar menu a page sets: its title and the id reported back when chosen.
 */
public class PopWindowItemVo {
    private String title;
    private String operateId;

    public String getTitle() {
        return title;
    }

    public String getOperateId() {
        return operateId;
    }
}
