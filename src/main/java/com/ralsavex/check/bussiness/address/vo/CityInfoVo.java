/*
 * Plain holder for one city entry: an id, a display name and the py string, each a public field
 * that also has a getter and setter.
 */
package com.ralsavex.check.bussiness.address.vo;

import android.support.annotation.Keep;

@Keep
public class CityInfoVo {
    public String regionalId;
    public String regionalName;
    public String py;
    public void setRegionalId(String regionalId) {
        this.regionalId = regionalId;
    }

    public void setRegionalName(String regionalName) {
        this.regionalName = regionalName;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getRegionalId() {
        return regionalId;
    }

    public String getRegionalName() {
        return regionalName;
    }

    public String getPy() {
        return py;
    }
}
