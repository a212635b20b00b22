/*
 * Plain data holder for one search result, read and written through public fields.
 */
package com.ralsavex.check.bussiness.search.vo;

import android.support.annotation.Keep;

@Keep
public class SearchResultVo {
    public String desc;
    public String infoId;
    public String pic;
    public String price;
    public String soldCount;
}
