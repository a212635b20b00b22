/*
 * Carries a title and a list of EntryVo items; getEntryList and setEntryList read and write the
 * categoryList field as is, so a null list stays null.
 */
package com.ralsavex.modulecheckpublish.secondhand.entry.vo;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PublishEntryResp {
    private String title;
    private List<EntryVo> categoryList;

    public String getTitle() {
        return title;
    }

    public List<EntryVo> getEntryList() {
        return categoryList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEntryList(List<EntryVo> categoryList) {
        this.categoryList = categoryList;
    }
}
