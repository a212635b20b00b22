/*
 * Holds one postal address as a serializable, cloneable value, filled from data through Gson field
 * names that also accept an alternate key. Several getters clean the value as they read it: a null
 * postcode becomes empty, the city is trimmed, and the detail loses its newlines and spaces. Two
 * methods join province, city and detail into one line; the second one leaves out the province for
 * four municipality names.
 */
package com.ralsavex.check.bussiness.address.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralsavex.check.login.util.StringUtils;

import java.io.Serializable;

@Keep
public class AddressVo implements Serializable, Cloneable {

    /**
     * Keep this number fixed so that Java serialization still reads objects that were written
     * earlier.
     */
    private static final long serialVersionUID = 7786495462698293398L;
    private boolean isSelected;

    /**
     * Gson writes this as id and reads either id or addrId into it, so both key shapes fill the
     * same field.
     */
    @SerializedName(value = "id", alternate = "addrId")
    private String id;
    private String uid;
    @SerializedName(value = "name", alternate = "userName")
    private String name;
    @SerializedName(value = "mobile", alternate = "userMobile")
    private String mobile;
    private String province;
    private String city;
    private String detail;

    @SerializedName(value = "mailCode", alternate = "mailcode")
    private String mailCode;
    /**
     * Stored as an int from the data; isDefault() treats any nonzero value, such as 1, as the
     * default address.
     */
    private int isDefault;
    private long timestamp;


    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMailCode(String mailCode) {
        this.mailCode = mailCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isDefault() {
        return isDefault != 0;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMailCode() {
        if (mailCode == null) {
            return "";
        }
        return mailCode;
    }

    public String getCity() {
        // The value is trimmed only when StringUtils.isEmpty reports the city as non-empty;
        // otherwise the stored value is returned unchanged.
        if (!StringUtils.isEmpty(city)) {
            return city.trim();
        }
        return city;
    }

    public String getDetail() {
        if (detail == null) {
            return "";
        }
        // The stripped value is written back into the field, so the cleanup lasts and later
        // serialization sees it. Newlines, ASCII spaces and full-width spaces are removed; for
        // example "Rd 5\n" becomes "Rd5".
        detail = detail.replace("\n", "");
        detail = detail.replace(" ", "");
        detail = detail.replace("　", "");
        return detail;
    }

    /**
     * 获取完整的地址
     */
    public String getAddressDetails() {
        if (!TextUtils.isEmpty(province)) {
            return province + " " + getCity() + " " + getDetail();
        }
        // Without a province the city and detail are joined with no separator: city "X" and detail
        // "Y" give "XY".
        return getCity() + getDetail();
    }

    /**
     * 获取完整的地址。直辖市不显示。直辖市：北京，上海，天津，重庆
     */
    public String getAddressDetailsCompMunicipality() {
        // The province is left out when it is empty or names a municipality. In that branch the
        // city and detail still keep a space between them.
        if (!TextUtils.isEmpty(province) && !isCompMunicipality(province)) {
            return province + " " + getCity() + " " + getDetail();
        }
        return getCity() + " " + getDetail();
    }

    private boolean isCompMunicipality(String province) {
        // Uses contains, so a province name that carries a suffix after the city name still
        // matches.
        return province.contains("北京") || province.contains("上海") || province.contains("天津") || province.contains("重庆");
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy; every field is a primitive or a String, so the copy
        // shares nothing that can change.
        return super.clone();
    }
}
