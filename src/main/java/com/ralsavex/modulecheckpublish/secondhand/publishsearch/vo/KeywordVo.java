/*
 * Pairs a keyword's display text with its jump URL. The constructor takes the text first and the
 * URL second, which is the reverse of the field order. Either value can be replaced later through
 * its setter.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo;

import android.support.annotation.Keep;

/**
 * 关键词数据表
 */
@Keep
public class KeywordVo {

    public KeywordVo(String keywordText, String keywordJumpUrl) {
        this.keywordJumpUrl = keywordJumpUrl;
        this.keywordText = keywordText;
    }

    private String keywordJumpUrl;
    private String keywordText;

    public String getKeywordJumpUrl() {
        return keywordJumpUrl;
    }

    public void setKeywordJumpUrl(String keywordJumpUrl) {
        this.keywordJumpUrl = keywordJumpUrl;
    }

    public String getKeywordText() {
        return keywordText;
    }

    public void setKeywordText(String keywordText) {
        this.keywordText = keywordText;
    }
}
