/*
 * Address choice toggle with a title, a tag and a string select flag.
 */
package com.ralsavex.checkorder.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class UserAddressSelectVo {
    private String title;
    private String tag;
    private String select;

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getSelect() {
        return select;
    }

    /**
     * Same encoding as ConsignInfoVo: true stores "1" and false stores "0".
     */
    public void setSelect(boolean select) {
        this.select = select ? "1" : "0";
    }
}
