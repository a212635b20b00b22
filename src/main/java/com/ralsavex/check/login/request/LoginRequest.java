/*
 * Defines the login request, typed to AccountVo. Callers chain the public setters to fill the
 * body, and each setter does nothing when the base class has no entity. sendWithType adds the OS
 * version, device id, sign and channel itself. It then wraps the caller in a listener before
 * handing off to the base class. That listener passes success and errors through unchanged, but on
 * failure it may open the login screen instead of reporting, depending on the flag set through
 * setAutoLogin.
 */
package com.ralsavex.check.login.request;

import android.os.Build;

import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.vo.AccountVo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.util.device.AppUtils;

/**
 * 接口地址：zzgbaselogic/login
 * 业务描述：用户登录
 */
public class LoginRequest extends ITypeableRequestDefiner<AccountVo> {

    /**
     * This flag is set only through setAutoLogin and read only when a login fails; it defaults to
     * false, so a failure goes to the caller unless it was switched on.
     */
    private boolean autoLogin;

    @Override
    public String url() {
        return DaoHolder.apiBase + "zzgbaselogic/login";
    }

    /**
     * 设置openId
     */
    public LoginRequest setOpenId(final String openId) {
        if (entity != null) {
            entity.addBody("openId", openId);
        }
        return this;
    }

    /**
     * 设置微信unionId
     */
    public LoginRequest setUnionId(final String unionId) {
        if (entity != null) {
            entity.addBody("unionId", unionId);
        }
        return this;
    }

    /**
     * 设置请求类型
     */
    public LoginRequest setType(final String type) {
        if (entity != null) {
            entity.addBody("type", type);
        }
        return this;
    }

    /**
     * 设置当前系统的版本
     */
    public LoginRequest setOsVersion(final String osVersion) {
        if (entity != null) {
            entity.addBody("osVersion", osVersion);
        }
        return this;
    }

    /**
     * 设置城市
     */
    public LoginRequest setCity(final String city) {
        if (entity != null) {
            entity.addBody("city", city);
        }
        return this;
    }

    /**
     * 设置设备号
     */
    public LoginRequest setDeviceToken(final String deviceToken) {
        if (entity != null) {
            entity.addBody("deviceToken", deviceToken);
        }
        return this;
    }

    /**
     * 设置签名
     */
    public LoginRequest setSign(final String sign) {
        if (entity != null) {
            entity.addBody("sign", sign);
        }
        return this;
    }

    /**
     * 设置accessToken
     */
    public LoginRequest setAccessToken(final String accessToken) {
        if (entity != null) {
            entity.addBody("accessToken", accessToken);
        }
        return this;
    }

    /**
     * 设置权限标识
     */
    public LoginRequest setPrivilege(final String privilege) {
        if (entity != null) {
            entity.addBody("privilege", privilege);
        }
        return this;
    }

    /**
     * 设置刷新令牌
     */
    public LoginRequest setRefreshToken(final String refreshToken) {
        if (entity != null) {
            entity.addBody("refreshToken", refreshToken);
        }
        return this;
    }

    /**
     * 设置渠道
     */
    public LoginRequest setChannel(final String channel) {
        if (entity != null) {
            entity.addBody("channel", channel);
        }
        return this;
    }

    @Override
    public void sendWithType(ICancellable cancellable, final IReqWithEntityCaller<AccountVo> caller) {
        // These four body values are added on every send, so callers never need to set them; the
        // OS version is the API level as text, for example 28 becomes "28".
        setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        setDeviceToken(AppUtils.getDeviceInfo().getDeviceId());
        setSign(AppUtils.getAppProvider().getSign());
        setChannel(AppUtils.getAppProvider().getChannel());
        // The wrapper exists so that failures can be intercepted; the caller passed in may be
        // null, and each branch checks for that before forwarding.
        IReqWithEntityCaller<AccountVo> requestCaller = new IReqWithEntityCaller<AccountVo>() {
            @Override
            public void onSuccess(AccountVo accountVo, IRequestEntity requestEntity) {
                handleLoginSuccess(accountVo, requestEntity);
            }

            protected void handleLoginSuccess(AccountVo accountVo, IRequestEntity requestEntity) {
                if (caller != null) {
                    caller.onSuccess(accountVo, requestEntity);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                // A redirect needs all four conditions: autoLogin set, a top activity present, an
                // error entity present and a response code equal to -10. When they all hold, the
                // login screen starts from the current fragment activity and the caller's onFail
                // is not called; otherwise the failure goes to the caller unchanged.
                if (autoLogin && AppUtils.getAppProvider().getTopActivity() != null && responseErrorEntity != null && -10 == responseErrorEntity.getRespCode()) {
                    LoginActivity.start(CheckSupportBaseActivity.getCurrentFragmentActivity(), 0);
                } else if (caller != null) {
                    caller.onFail(responseErrorEntity, requestEntity);
                }
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                if (caller != null) {
                    caller.onError(reqError, requestEntity);
                }
            }
        };
        super.sendWithType(cancellable, requestCaller);
    }

    /**
     * Chains like the body setters but changes only local state, never the request body; call it
     * before sending so the failure handler sees the value.
     */
    public LoginRequest setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        return this;
    }
}
