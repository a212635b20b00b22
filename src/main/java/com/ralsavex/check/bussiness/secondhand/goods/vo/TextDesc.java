/*
 * A title and description string pair that is read-only here, with getters but no setters.
 */
package com.ralsavex.check.bussiness.secondhand.goods.vo;

import android.support.annotation.Keep;

@Keep
public class TextDesc {

    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

}
