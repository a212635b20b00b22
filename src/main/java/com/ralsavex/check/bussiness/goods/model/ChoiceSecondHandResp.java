/*
 * Holds a titled block of second-hand goods: a title, a link text with its jump URL, and the goods
 * as a list of SimpleSku, all read through getters.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;
import com.ralsavex.check.bussiness.search.vo.SimpleSku;
import java.util.List;

@Keep
public class ChoiceSecondHandResp {

    private String title;
    private String jumpText;
    private String jumpUrl;
    private List<SimpleSku> goodsInfoList;

    public String getTitle() {
        return title;
    }

    public String getJumpText() {
        return jumpText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public List<SimpleSku> getGoodsInfoList() {
        return goodsInfoList;
    }
}
