/*
 * Gates an activity's page setup behind login. onCreate runs init, sets the layout if
 * useContentView allows, then either opens LoginActivity or calls initFragment; onNewIntent makes
 * the same check but calls onIntentReady instead. The login outcome arrives as a LoginTypeEvent on
 * the event bus. On success the deferred setup runs at once if the activity is started; otherwise
 * pendingRefresh is set and onStart runs it. On cancellation the page finishes. The flags started,
 * pendingRefresh and pendingLoginJump carry this state between the lifecycle callbacks and the
 * event handler.
 */
package com.ralsavex.check.login.page;

import android.content.Intent;
import android.os.Bundle;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.account.WeChatLoginHelper;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.login.event.LoginTypeEvent;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckLoginBaseActivity extends CheckSupportBaseActivity {

    /**
     * Stored before init() runs, so subclasses can read the restored state there.
     */
    protected Bundle savedBundle;

    /**
     * Set when onNewIntent sent the user to login. After login succeeds, onIntentReady runs
     * instead of initFragment, and the flag is cleared.
     */
    private boolean pendingLoginJump = false;

    protected final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Read in onCreate right after init(), so a subclass must change it in init() or earlier for
     * the change to take effect.
     */
    protected final AtomicBoolean needLogin = new AtomicBoolean(true);
    /**
     * Set when login succeeds while the activity is stopped; onStart then performs the deferred
     * setup once and clears the flag.
     */
    protected final AtomicBoolean pendingRefresh = new AtomicBoolean(false);

    private boolean useContentView = true;

    protected void setNeedLogin(boolean isNeedLogin) {
        needLogin.set(isNeedLogin);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the held intent so that getIntent() returns the new extras in onIntentReady,
        // including after a detour through login.
        setIntent(intent);
        if (needLogin.get() && !isLogged()) {
            pendingLoginJump = true;
            WeChatLoginHelper.addPendingToken(TAG);
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            onIntentReady();
            pendingRefresh.set(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedBundle = savedInstanceState;
        // Runs before the login check and before setContentView, so init can still change
        // needLogin and useContentView.
        init();
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        if (useContentView) {
            setContentView(getLayoutId());
        }
        if (needLogin.get() && !isLogged()) {
            // On a fresh start the login page is opened. When the activity is recreated from saved
            // state while still logged out, it finishes instead.
            if (savedInstanceState == null) {
                WeChatLoginHelper.addPendingToken(TAG);
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                this.finish();
            }
        } else {
            initFragment();
            pendingRefresh.set(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started.set(true);
        // Example: login succeeds while this page is hidden behind LoginActivity and stopped, so
        // onLoginSuccess only sets pendingRefresh; this branch then runs the setup when the page
        // returns.
        if (needLogin.get() && pendingRefresh.get() && isLogged()) {
            if (pendingLoginJump) {
                onIntentReady();
                pendingLoginJump = false;
            } else {
                initFragment();
            }
            pendingRefresh.set(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        started.set(false);
    }

    /**
     * 初始化页面成员变量
     */
    protected void init() { }

    /**
     * 初始化Fragment控件
     * onCreate时会尝试调用{@link #initFragment()} 只有在{@link #isLogged()}返回为true时才生效，否则只会跳转登陆
     */
    protected void initFragment() {
        pendingRefresh.set(false);
    }

    /**
     * {@link #onNewIntent(Intent)}之后的回调，在需要初始化逻辑处理的界面重写此方法
     */
    protected void onIntentReady() { }

    /**
     * 设置页面layout view
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 当前用户是否登陆
     */
    protected boolean isLogged() {
        return LoginSession.getInstance().haveLogged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginTypeEvent event) {
        if (event == null || event.getLoginTypeInfo() == null) {
            return;
        }

        if (event.getLoginTypeInfo().isLoginSuccess()) {//登录
            onLoginSuccess();
            WeChatLoginHelper.removePendingToken(TAG);
        } else {//取消登录
            // Only pages that require login, and whose user is still logged out, close on cancel;
            // other pages stay open.
            if (needLogin.get() && !isLogged()) {
                onLoginCancelled();
            }
            WeChatLoginHelper.removePendingToken(TAG);
        }
    }

    protected void onLoginSuccess() {
        if (started.get()) {
            if (pendingLoginJump) {
                onIntentReady();
                pendingLoginJump = false;
            } else {
                initFragment();
            }
            pendingRefresh.set(false);
        } else {
            pendingRefresh.set(true);
        }
        LegoLog.debug("BUGFIXX","onLoginSuccess");
    }

    protected void onLoginCancelled() {
        this.finish();
        LegoLog.debug("BUGFIXX","onLoginCancel");
    }


    public void setUseContentView(boolean useContentView) {
        this.useContentView = useContentView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }
}
