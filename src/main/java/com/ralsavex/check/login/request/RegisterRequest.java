/*
 * Defines the register request. Callers chain the public setters to put profile, WeChat token and
 * location fields into the body; each setter does nothing when the base class has no entity and
 * returns this for chaining. OS version, device id, sign and channel have private setters that
 * only send calls, just before the base class sends. So every registration carries those four
 * values, whatever the caller did.
 */
package com.ralsavex.check.login.request;

import android.os.Build;

import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.util.device.AppUtils;

/**
 * 接口地址：zzgbaselogic/register
 * 业务描述：用户注册
 */
public class RegisterRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return DaoHolder.apiBase + "zzgbaselogic/register";
    }

    /**
     * 设置openId
     */
    public RegisterRequest setOpenId(final String openId) {
        if (entity != null) {
            entity.addBody("openId", openId);
        }
        return this;
    }

    /**
     * 设置微信unionId
     */
    public RegisterRequest setUnionId(final String unionId) {
        if (entity != null) {
            entity.addBody("unionId", unionId);
        }
        return this;
    }

    /**
     * 设置请求类型
     */
    public RegisterRequest setType(final String type) {
        if (entity != null) {
            entity.addBody("type", type);
        }
        return this;
    }

    /**
     * 设置当前系统的版本
     */
    private RegisterRequest setOsVersion(final String osVersion) {
        // Reached only from send, which passes the API level as text; for example, 28 gives "28".
        if (entity != null) {
            entity.addBody("osVersion", osVersion);
        }
        return this;
    }

    /**
     * 设置城市
     */
    public RegisterRequest setCity(final String city) {
        if (entity != null) {
            entity.addBody("city", city);
        }
        return this;
    }

    /**
     * 设置设备号
     */
    private RegisterRequest setDeviceToken(final String deviceToken) {
        // Reached only from send, which passes the id from the device info provider.
        if (entity != null) {
            entity.addBody("deviceToken", deviceToken);
        }
        return this;
    }

    /**
     * 设置用户注册的nickName
     */
    public RegisterRequest setNickName(final String nickName) {
        // The body key is nickName in camel case here, while UpdateRequest uses a lower-case key,
        // and neither is derived from the other.
        if (entity != null) {
            entity.addBody("nickName", nickName);
        }
        return this;
    }

    /**
     * 设置用户注册的手机号码
     */
    public RegisterRequest setMobile(final String mobile) {
        if (entity != null) {
            entity.addBody("mobile", mobile);
        }
        return this;
    }

    /**
     * 设置用户注册的头像
     */
    public RegisterRequest setHeadImg(final String headImg) {
        if (entity != null) {
            entity.addBody("headImg", headImg);
        }
        return this;
    }

    /**
     * 设置用户注册的微信号
     */
    public RegisterRequest setWeChat(final String weChat) {
        if (entity != null) {
            entity.addBody("weChat", weChat);
        }
        return this;
    }

    /**
     * 设置用户注册的性别
     */
    public RegisterRequest setGender(final String gender) {
        // Gender is taken as a string and added as given, while UpdateRequest takes an int and
        // converts it.
        if (entity != null) {
            entity.addBody("gender", gender);
        }
        return this;
    }

    /**
     * 设置权限标识
     */
    public RegisterRequest setPrivilege(final String privilege) {
        if (entity != null) {
            entity.addBody("privilege", privilege);
        }
        return this;
    }

    /**
     * 设置签名
     */
    private RegisterRequest setSign(final String sign) {
        // Reached only from send, which passes the value the app provider returns from getSign.
        if (entity != null) {
            entity.addBody("sign", sign);
        }
        return this;
    }

    /**
     * 设置地理位置
     */
    public RegisterRequest setLatitude(final String latitude) {
        // Latitude and longitude are passed as strings and added as given, with no parsing or
        // range check here.
        if (entity != null) {
            entity.addBody("latitude", latitude);
        }
        return this;
    }

    /**
     * 设置地理位置
     */
    public RegisterRequest setLongitude(final String longitude) {
        if (entity != null) {
            entity.addBody("longitude", longitude);
        }
        return this;
    }

    /**
     * 设置accessToken
     */
    public RegisterRequest setAccessToken(final String accessToken) {
        // The access and refresh tokens are sent as given; nothing here checks or stores them.
        if (entity != null) {
            entity.addBody("accessToken", accessToken);
        }
        return this;
    }

    /**
     * 设置刷新令牌
     */
    public RegisterRequest setRefreshToken(final String refreshToken) {
        if (entity != null) {
            entity.addBody("refreshToken", refreshToken);
        }
        return this;
    }

    /**
     * 设置渠道
     */
    private RegisterRequest setChannel(final String channel) {
        // Reached only from send, which passes the app provider's channel.
        if (entity != null) {
            entity.addBody("channel", channel);
        }
        return this;
    }

    @Override
    public <T> void send(ICancellable cancellable, IReqWithEntityCaller<T> caller) {
        // Filling these values in send rather than earlier means each send reads the current
        // device and app values; the caller and its callback type are passed through untouched.
        setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        setDeviceToken(AppUtils.getDeviceInfo().getDeviceId());
        setSign(AppUtils.getAppProvider().getSign());
        setChannel(AppUtils.getAppProvider().getChannel());
        super.send(cancellable, caller);
    }
}
