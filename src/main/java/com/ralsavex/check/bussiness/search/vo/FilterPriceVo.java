/*
 * Read-only preset whose getters return the raw fields. A missing bound comes back as null, and
 * checking the number format is left entirely to whoever parses it.
 */
package com.ralsavex.check.bussiness.search.vo;

import android.support.annotation.Keep;

/**
 * A price range preset of the search filter drawer. Bounds are strings, parsed by the caller.
 */
@Keep
public class FilterPriceVo {
    private String filterId;
    private String text;
    private String min;
    private String max;

    public String getFilterId() {
        return filterId;
    }

    public String getText() {
        return text;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }
}
