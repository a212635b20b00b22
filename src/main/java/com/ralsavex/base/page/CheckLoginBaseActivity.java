/*
 * Activity base that requires a logged-in user. It asks the main app's login service on create, on
 * new intents and when a check is pending at start, and sends the user to the login page when the
 * answer is no. It registers with ApiRouter so the login page can report back through
 * onLoginResult; success runs the hooks at once or, if the activity is stopped, marks a check
 * pending for onStart. pendingLoginJump records that a new intent sent the user to log in, so
 * success then calls onLoginCheckPassed instead of resetLoginCheck. A cancelled login finishes the
 * activity.
 */
package com.ralsavex.base.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.router.bean.LoginResultParams;
import com.ralsavex.router.api.ApiRouter;
import com.ralsavex.router.api.ApiCallback;
import com.ralsavex.router.api.anotation.ApiController;
import com.ralsavex.router.api.anotation.ApiMethod;
import com.ralsavex.router.api.bean.ApiReq;
import com.ralsavex.util.interf.Callback;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * These annotations let ApiRouter deliver the notificationLoginResult action to onLoginResult.
 */
@ApiController(module = "main", controller = "notification")
public class CheckLoginBaseActivity extends BaseActivity {
    private boolean pendingLoginJump = false;
    /**
     * True between onStart and onStop; it decides whether onLoginSuccess acts now or defers.
     */
    protected final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Subclasses can turn this off, for example in init, to skip every login check.
     */
    protected final AtomicBoolean loginCheckEnabled = new AtomicBoolean(true);
    /**
     * Set when login succeeds while the activity is stopped; onStart then checks again.
     */
    protected final AtomicBoolean loginCheckPending = new AtomicBoolean(false);
    private boolean contentViewEnabled = true;

    protected void init() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent for the check and hooks that follow.
        setIntent(intent);
        if (loginCheckEnabled.get()) {
            checkLogin(new Callback<Boolean>() {
                @Override
                public void onComplete(Boolean isLogin) {

                    handleLoginResult(isLogin);
                }

                public void handleLoginResult(Boolean isLogin) {
                    if (isLogin != null && isLogin) {
                        //login success
                        onLoginCheckPassed();
                        loginCheckPending.set(false);
                    } else {
                        //jump to login
                        pendingLoginJump = true;
                        Router.createJumpBus().setTradeLine("core").setPageType("login").setAction("jump").navigate(CheckLoginBaseActivity.this);
                    }
                }
            });
        } else {
            onLoginCheckPassed();
            loginCheckPending.set(false);
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Registration and init come before super.onCreate, so init can change loginCheckEnabled
        // or call setContentViewEnabled before either is read.
        ApiRouter.getInstance().register(this);
        init();
        super.onCreate(savedInstanceState);
        if (contentViewEnabled) {
            // getContentLayoutId returns 0 unless overridden; disable this to set the view some
            // other way.
            setContentView(getContentLayoutId());
        }
        if (loginCheckEnabled.get()) {
            checkLogin(new Callback<Boolean>() {
                @Override
                public void onComplete(Boolean isLogin) {
                    handleLoginResult(isLogin);
                }

                public void handleLoginResult(Boolean isLogin) {
                    //login
                    if (isLogin != null && isLogin) {
                        resetLoginCheck();
                        loginCheckPending.set(false);
                    } else {
                        //jump to login on first creation, otherwise close
                        if (savedInstanceState == null) {
                            Router.createJumpBus().setTradeLine("core").setPageType("login").setAction("jump").navigate(CheckLoginBaseActivity.this);
                        } else {
                            finish();
                        }
                    }
                }
            });
        } else {
            resetLoginCheck();
            loginCheckPending.set(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started.set(true);
        if (loginCheckEnabled.get()) {
            if (loginCheckPending.get()) {
                checkLogin(new Callback<Boolean>() {
                    @Override
                    public void onComplete(Boolean isLogin) {
                        handleLoginResult(isLogin);
                    }

                    public void handleLoginResult(Boolean isLogin) {
                        // A failed check is ignored here; only success clears the pending flag.
                        if (isLogin != null && isLogin) {
                            //login success
                            if (pendingLoginJump) {
                                onLoginCheckPassed();
                                pendingLoginJump = false;
                            } else {
                                resetLoginCheck();
                            }
                            loginCheckPending.set(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        started.set(false);
    }

    @Override
    protected void onDestroy() {
        ApiRouter.getInstance().unregister(this);
        super.onDestroy();
    }

    protected void resetLoginCheck() {
        loginCheckPending.set(false);
    }

    protected void checkLogin(final Callback<Boolean> callback) {
        // Asks the mainApp loginInfo service; the result may be null, which every caller treats as
        // not logged in.
        ApiRouter.getInstance().createBus().setModule("mainApp").setController("loginInfo").setAction("isLogin").fromService().post(new ApiCallback<Boolean>(Boolean.class) {
            @Override
            public void onResult(int code, Boolean result) {
                onLoginCheckResult(code, result);
            }

            public void onLoginCheckResult(int code, Boolean result) {
                if (callback != null) {
                    callback.onComplete(result);
                }
            }
        });
    }

    protected void onLoginCheckPassed() {
    }

    @ApiMethod(action = "notificationLoginResult", workThread = false)
    @Keep
    public void onLoginResult(ApiReq req) {

        // Ignores requests without params or without a LoginResultParams under
        // "loginResultParams".
        if (req == null || req.getParams() == null) {
            return;
        }
        LoginResultParams resultParams = (LoginResultParams) req.getParams().getParcelable("loginResultParams");

        if (resultParams == null) {
            return;
        }
        if (resultParams.isLoginSuccess()) {

            onLoginSuccess();
        } else {
            onLoginCancelled();
        }

    }

    protected void onLoginSuccess() {
        // Example: with the login page in front this activity is stopped and started is false, so
        // success sets loginCheckPending and the next onStart runs checkLogin again.
        if (started.get()) {
            if (pendingLoginJump) {
                onLoginCheckPassed();
                pendingLoginJump = false;
            } else {
                resetLoginCheck();
            }
            loginCheckPending.set(false);
        } else {
            loginCheckPending.set(true);
        }

        Logger.d("BUGFIXX -> onLoginSuccess");
    }

    protected void onLoginCancelled() {
        // Cancelling login closes this page.
        finish();
        Logger.d("BUGFIXX -> onLoginCancel");
    }

    /**
     * Subclasses override this with their layout id.
     */
    protected int getContentLayoutId() {
        return 0;
    }

    /**
     * Call before super.onCreate, for example in init, so it is set before onCreate reads it.
     */
    public void setContentViewEnabled(boolean enabled) {
        contentViewEnabled = enabled;
    }
}
