/*
 * Performs the automatic WeChat login. autoLogin reads the single stored WXInfo row and sends a
 * blocking login request for it on an IO thread. It drops results without a PPU after posting a
 * type-4 event, then stores the account in LoginSession and UserCache. requestWeChatLogin turns
 * the callback-based request into a blocking call with a CountDownLatch and a ten-second limit,
 * and opens the login screen when the server fails with response code -10. pendingTokens is a
 * static list changed only through the add and remove helpers.
 */
package com.ralsavex.check.login.account;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.db.LoginDaoSession;
import com.ralsavex.check.login.db.LoginDatabase;
import com.ralsavex.check.login.db.WXInfo;
import com.ralsavex.check.login.request.LoginRequest;
import com.ralsavex.check.login.vo.AccountVo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeChatLoginHelper {

    /**
     * No synchronisation here. Null tokens are rejected, and remove deletes only the first equal
     * entry.
     */
    public static List<String> pendingTokens = new ArrayList<>();

    /**
     * Code of the last failed request. It is reset to 0 at the start of each request so a stale
     * code cannot open the login screen.
     */
    private static int lastRespCode = 0;

    public static boolean addPendingToken(String token) {
        if (token != null) {
            pendingTokens.add(token);
            return true;
        }
        return false;
    }

    public static boolean removePendingToken(String token) {
        if (token != null) {
            return pendingTokens.remove(token);
        }
        return false;
    }

    public static void autoLogin() {
        // Runs on an IO thread because of the subscribeOn below. With no session or no row it
        // emits nothing and only completes, so no login event is posted at all.
        Observable.create(new Observable.OnSubscribe<WXInfo>() {
            @Override
            public void call(Subscriber<? super WXInfo> subscriber) {
                LoginDaoSession session = LoginDatabase.getSession();
                if (session != null) {
                    WXInfo wxInfo = session.getWXInfoDao().queryBuilder().unique();
                    if (wxInfo != null) {
                        String info = "openId"+ wxInfo.getOpenID() + "unionId"+ wxInfo.getUnionID()
                                +"city"+ wxInfo.getCity() +"accessToken"+wxInfo.getAccessToken()
                                +"refreshToken"+wxInfo.getRefreshToken();
                        subscriber.onNext(wxInfo);
                    }
                }
                subscriber.onCompleted();
            }
        }).observeOn(Schedulers.io())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        return fetchAccount((WXInfo) o);
                    }

                    public AccountVo fetchAccount(WXInfo wxInfo) {
                        return requestWeChatLogin(wxInfo);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return checkPpu((AccountVo) o);
                    }

                    public Boolean checkPpu(AccountVo account) {
                        boolean ppuEmpty = account == null || TextUtils.isEmpty(account.getPpu());
                        if (ppuEmpty) {
                            LoginTypeHolder.setLoginType(4);
                            LoginTypeHolder.postLoginEvent(null, null);
                            LegoLog.debug("login", "登录失败请重试");
                        }
                        return !ppuEmpty;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        return applyAccount((AccountVo) o);
                    }

                    public AccountVo applyAccount(AccountVo accountInfo) {
                        LoginTypeHolder.setLoginType(4);
                        LoginTypeHolder.postLoginEvent(null, null);
                        LoginSession.getInstance().setPPU(accountInfo.getPpu());
                        LoginSession.getInstance().setUID(accountInfo.getUid());
                        LoginSession.getInstance().setPortrait(accountInfo.getHeadImg());
                        LoginSession.getInstance().setNickName(accountInfo.getNickName());
                        // The authorisation flag follows whether reserve1 in UserLoginInfo is
                        // non-empty and not the text "null".
                        if(!StringUtils.isNullOrEmptyLiteral(LoginSession.getInstance().getReserve1())) {
                            LegoLog.debug("login", "WXInfoDao中有版本号且refreshToken未过期");
                            LoginSession.getInstance().setIsAuthorized(true);
                        }else {
                            LegoLog.debug("login", "WXInfoDao中没有版本号或refreshToken已过期");
                            LoginSession.getInstance().setIsAuthorized(false);
                        }
                        LegoLog.debug("login", "Launch登录成功，微信授权成功");
                        LoginSession.getInstance().setIsPay(accountInfo.isNeedPay(), accountInfo.getNeedPayMoney(), accountInfo.getResultPayMoney());
                        UserCache.getInstance().onLoginSuccess(accountInfo);
                        return accountInfo;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object object) {
                        onAccount((AccountVo) object);
                    }

                    public void onAccount(AccountVo accountInfo) {
                    }
                });
    }

    /**
     * Blocks the calling thread until a callback counts the latch down or ten seconds pass.
     * Timeout, failure and error all return null.
     */
    private static AccountVo requestWeChatLogin(WXInfo wxInfo) {
        String typeUrl = DaoHolder.apiBase + "login";
        Map<String, String> params = new HashMap<>();
        params.put("openId", wxInfo.getOpenID());
        params.put("unionId", wxInfo.getUnionID());
        params.put("type", "2");
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("city", wxInfo.getCity());
        params.put("deviceToken", AppUtils.getDeviceInfo().getDeviceId());
        params.put("sign", AppUtils.getAppProvider().getSign());
        params.put("accessToken", wxInfo.getAccessToken());
        params.put("refreshToken", wxInfo.getRefreshToken());
        params.put("channel", DaoHolder.CHANNEL);
        lastRespCode = 0;
        // The one-element array and the latch let the anonymous callback hand its result back to
        // this thread, since captured locals must be final.
        final CountDownLatch latch = new CountDownLatch(1);
        final AccountVo[] result = new AccountVo[1];
        FormRequestEntity.get().addReqParamInfo(LoginRequest.class).setOpenId(wxInfo.getOpenID())
                .setUnionId(wxInfo.getUnionID()).setType("2").setOsVersion(String.valueOf(Build.VERSION.SDK_INT))
                .setCity(wxInfo.getCity()).setDeviceToken(AppUtils.getDeviceInfo().getDeviceId())
                .setSign(AppUtils.getAppProvider().getSign())
                .setAccessToken(wxInfo.getAccessToken())
                .setRefreshToken(wxInfo.getRefreshToken())
                .setChannel(DaoHolder.CHANNEL).send(null, new IReqWithEntityCaller<AccountVo>() {
            @Override
            public void onSuccess(@Nullable AccountVo data, IRequestEntity reqEntity) {
                onResult(data, reqEntity);
            }

            public void onResult(@Nullable AccountVo accountInfo, IRequestEntity reqEntity) {
                result[0] = accountInfo;
                latch.countDown();
            }

            @Override
            public void onFail(ResponseErrorEntity reqRespEntity, IRequestEntity reqEntity) {
                result[0] = null;
                // Only onFail records a response code; onError leaves it at 0, so the check below
                // cannot fire after an error.
                lastRespCode = reqRespEntity.getRespCode();
                latch.countDown();
            }

            @Override
            public void onError(ReqError error, IRequestEntity reqEntity) {
                result[0] = null;
                latch.countDown();
            }
        });
        try {
            // On timeout it returns before LoginSession.accountInfo is written. A callback that
            // arrives later still fills result[0], but nothing reads it.
            if (!latch.await(10, TimeUnit.SECONDS)) {
                return null;
            }
            LoginSession.accountInfo = result[0];
            // Example: onFail with code -10 leaves accountInfo null, marks the user unauthorised
            // and opens the login page if an activity is current. Any other failure code only
            // returns null.
            if (LoginSession.accountInfo == null && -10 == lastRespCode) {
                LoginSession.getInstance().setIsAuthorized(false);
                showLoginIfNeeded(true);
            }
        } catch (InterruptedException e1) {
            // After an interrupt, the value returned is whatever result[0] held at that moment,
            // possibly null.
            e1.printStackTrace();
        }
        return result[0];
    }

    /**
     * Starts LoginActivity only when show is true and a current fragment activity exists;
     * otherwise it does nothing.
     */
    private static void showLoginIfNeeded(boolean show) {
        if (show && CheckSupportBaseActivity.getCurrentFragmentActivity() != null) {
            LoginActivity.start(CheckSupportBaseActivity.getCurrentFragmentActivity(), -8);
        }
    }
}
