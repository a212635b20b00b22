/*
 * A size-info response read straight from a list payload; getDataList returns this same object.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SpuSizeInfoResp extends ArrayList<SizeInfo> {

    public List<SizeInfo> getDataList() {
        return this;
    }
}
