/*
 * Holds a label made of a head part and a tail part, both plain strings read through getters.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class ImageAndTextLabel {

    private String headLabel;
    private String tailLabel;

    public String getHeadLabel() {
        return headLabel;
    }

    public String getTailLabel() {
        return tailLabel;
    }
}
