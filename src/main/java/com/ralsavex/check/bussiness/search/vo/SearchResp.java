/*
 * Read-only pair of a section title and its KeywordVo list. The list is returned as held, not
 * copied, and is null when never filled.
 */
package com.ralsavex.check.bussiness.search.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.maintab.buy.model.KeywordVo;

import java.util.List;

/**
 * Hot words or search history: a title and the keyword chips.
 */
@Keep
public class SearchResp {
    private String title;
    private List<KeywordVo> keywordList;

    public String getTitle() {
        return title;
    }

    public List<KeywordVo> getKeywordList() {
        return keywordList;
    }
}
