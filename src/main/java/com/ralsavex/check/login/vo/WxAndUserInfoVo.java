package com.ralsavex.check.login.vo;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * Reply of zzgbaselogic/wechatauth: the WeChat tokens for the auth code and the WeChat profile.
 */
@Keep
public class WxAndUserInfoVo {

    private String unionId;
    private String openId;
    private String accessToken;
    private String refreshToken;
    /**
     * Token lifetime in seconds.
     */
    private long expiresIn;
    private String nickName;
    private String country;
    private String province;
    private String city;
    private Integer sex;
    private String headImgUrl;
    private ArrayList<String> privilege;

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public Integer getSex() {
        return sex;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public ArrayList<String> getPrivilege() {
        return privilege;
    }
}
