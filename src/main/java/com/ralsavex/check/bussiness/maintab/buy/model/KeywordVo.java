/*
 * Pairs a keyword's display text with the URL opened for it. Both fields can be replaced through
 * the setters.
 */
package com.ralsavex.check.bussiness.maintab.buy.model;

import android.support.annotation.Keep;

@Keep
public class KeywordVo {

    private String keywordText;
    private String keywordJumpUrl;

    /**
     * Parameters come in the order text, then URL. The body assigns them in the reverse order,
     * which has no effect on the result.
     */
    public KeywordVo(String keywordText, String keywordJumpUrl) {
        this.keywordJumpUrl = keywordJumpUrl;
        this.keywordText = keywordText;
    }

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
