/*
 * Summary of an spu as item number, name, picture and id strings with getters and setters, marked
 * @Keep so shrinking leaves the class and its members intact.
 */
package com.ralsavex.check.bussiness.secondhand.goods.vo;

import android.support.annotation.Keep;

@Keep
public class SimpleSpu {

    /**
     * All four fields start null, and nothing here checks or converts the values.
     */
    private String itemNumber;
    private String spuName;
    private String spuPicture;
    private String spuId;

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public String getSpuName() {
        return spuName;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public String getSpuPicture() {
        return spuPicture;
    }

    public void setSpuPicture(String spuPicture) {
        this.spuPicture = spuPicture;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

}
