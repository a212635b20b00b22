/*
 * Holds one delivery address as a Gson-mapped, serializable value and formats it for display.
 * Alternate JSON names let it read payloads keyed addrId, userName, userMobile or mailcode. The
 * mail code, city and detail getters clean their values, and both formatting methods go through
 * those getters, so the joined text uses the same cleaned parts.
 */
package com.ralsavex.check.base.address;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralsavex.util.device.AppUtils;

import java.io.Serializable;

/**
 * 地址Vo
 */
@Keep
public class AddressVo implements Serializable, Cloneable {
    /**
     * Changing this makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 7786495462698293398L;
    /**
     * 地址ID
     */
    @SerializedName(value = "id", alternate={"addrId"})
    private String id;
    /**
     * 所属用户ID
     */
    private String uid;
    /**
     * 收货人姓名
     */
    @SerializedName(value = "name", alternate={"userName"})
    private String name;
    /**
     * 收货人电话
     */
    @SerializedName(value = "mobile", alternate={"userMobile"})
    private String mobile;
    /**
     * 邮编
     */
    @SerializedName(value = "mailCode", alternate={"mailcode"})
    private String mailCode;
    /**
     * 城市
     */
    private String city;
    private String province;
    /**
     * 收货人地址
     */
    private String detail;
    /**
     * 该地址是否被选择
     */
    private boolean isSelected;
    /**
     * 是否是默认地址
     */
    private int isDefault;
    /**
     * 时间戳
     */
    private long timestamp;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSelected(boolean select) {
        isSelected = select;
    }

    public void setIsDefault(int aIsDefault) {
        isDefault = aIsDefault;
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

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isDefault() {
        // Any non-zero flag counts as default, so 1 and -1 both give true; only 0 is false.
        return 0 != isDefault;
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
        // A null mail code reads as an empty string, while the field itself stays null.
        return null == this.mailCode ? "" : this.mailCode;
    }

    public String getCity() {
        // Trimmed only when the tool check finds text; otherwise the raw value, possibly null, is
        // returned.
        if (!AppUtils.getToolUtils().isEmpty(city, false)) {
            return city.trim();
        }
        return city;
    }

    public String getDetail() {
        if (null == this.detail) {
            return "";
        }
        // Removes line feeds, ASCII spaces and full-width spaces and writes the result back to the
        // field, so reading changes stored state; "Road 1" becomes "Road1".
        this.detail = this.detail.replace("\n", "");
        this.detail = this.detail.replace(" ", "");
        this.detail = this.detail.replace("　", "");
        return this.detail;
    }

    /**
     * 得到字符串 xx市 xx街道
     *
     * @return 得到格式化地址
     */
    public String getAddressDetails() {
        if (!TextUtils.isEmpty(province)) {
            return province + " " + getCity() + " " + getDetail();
        }
        // Without a province, city and detail are joined with no separator: city A and detail B
        // give AB.
        return getCity() + getDetail();
    }
    /**
     * 得到字符串 xx市 xx街道
     *
     * @return 得到格式化地址
     */
    public String getAddressDetailsCompMunicipality() {
        String cityStr=null;
        if (!TextUtils.isEmpty(province)) {
            // For a province containing a municipality name the province is dropped; unlike
            // getAddressDetails, the no-province case keeps a space between city and detail.
            if(!isCompMunicipality(province)) {
                cityStr = province + " " + getCity() + " " + getDetail();
            }
            else {
                cityStr = getCity() + " " + getDetail();
            }
        }
        else {
            cityStr = getCity() + " " + getDetail();
        }
        return cityStr;
    }

    /** 判断是否是直辖市
     *
     * @param str 省份
     * @return 是否是直辖市
     */
    private boolean isCompMunicipality(String str){
        // Substring match, so a value such as 北京市 also counts.
        if(str.contains("北京")||str.contains("上海")||str.contains("天津")||str.contains("重庆"))
        {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 得到地址的时间戳
     *
     * @return 得到地址的时间戳
     */
    public long getTimestamp(){
        return timestamp;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field; the strings are shared, but as they are immutable, a
        // setter call on either copy leaves the other unchanged.
        return super.clone();
    }
}
