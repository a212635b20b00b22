/*
 * Search history block of the publish search page: a heading plus its KeywordVo list, both
 * read-only here and null unless filled.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Search history of the publish search page: a section title and the keywords.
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
