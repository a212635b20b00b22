/*
 * Holds the address option's title, tag and selection state. setSelect stores the state as the
 * string "1" or "0", not as a boolean.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.vo;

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

    public void setSelect(boolean select) {
        this.select = select ? "1" : "0";
    }
}
