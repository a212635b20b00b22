/*
 * Hosts LoginFragment and sets it up from intent extras, which the static start methods write.
 * Every call to finish reports the outcome through sendLoginResult in three ways: a result with
 * code 1000, a LoginTypeEvent on the event bus, and a router message to the "main" module. Success
 * is read from UserLoginInfo when the page closes. Going back or swiping away first clears stored
 * user info, so those exits report no login.
 */
package com.ralsavex.check.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.ralsavex.base.router.bean.LoginResultParams;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.login.R;
import com.ralsavex.check.login.account.LoginTypeHolder;
import com.ralsavex.check.login.event.LoginTypeEvent;
import com.ralsavex.check.login.fragment.LoginFragment;
import com.ralsavex.check.login.vo.LoginTypeInfoVo;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.router.api.ApiRouter;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.Route;

import java.io.Serializable;

@Route(action = "jump", pageType = "login", tradeLine = "core")
public class LoginActivity extends CheckSupportBaseActivity implements View.OnClickListener {

    /**
     * Key shared by startNeedRealLogin and onCreate. The other start methods never write it, so
     * their launches keep needRealLogin true.
     */
    public static String NEED_REAL_LOGIN_KEY = "isNeedRealLogin";

    private LoginFragment loginFragment;

    private View rootView;

    private KeyboardListener keyboardListener;

    private int operateType = 0;
    private int targetCode = -1; //原跳转目标
    private boolean needRealLogin = true;
    private int loginSource;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loginlib_activity_login);

        // Each extra is read only when present. Otherwise the field keeps its default: operate
        // type 0, target code -1, real login required, login source 0.
        if (getIntent().getExtras() != null && getIntent().hasExtra("OPERATE_TYPE")) {
            operateType = getIntent().getExtras().getInt("OPERATE_TYPE", 0);
        }

        if (getIntent().getExtras() != null && getIntent().hasExtra("TARGET_CODE")) {
            targetCode = getIntent().getExtras().getInt("TARGET_CODE", -1);
        }

        if (getIntent().getExtras() != null && getIntent().hasExtra(NEED_REAL_LOGIN_KEY)) {
            needRealLogin = getIntent().getExtras().getBoolean(NEED_REAL_LOGIN_KEY, true);
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra("LOGIN_SOURCE")) {
            loginSource = getIntent().getExtras().getInt("LOGIN_SOURCE", 0);
        }

        // The login type is reset to 6 on each creation. sendLoginResult reads it back from the
        // holder, so a change made elsewhere in the meantime is what gets reported.
        LoginTypeHolder.setLoginType(6);

        rootView = findViewById(R.id.root_view);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > 100) { // 大概软件盘的高度
                    if (keyboardListener != null) {
                        keyboardListener.show();
                    }
                } else {
                    if (keyboardListener != null) {
                        keyboardListener.hide();
                    }
                }
            }
        });

        loginFragment = new LoginFragment();
        loginFragment.setOperateType(operateType);
        loginFragment.setTargetCode(targetCode);
        loginFragment.setNeedLogin(needRealLogin);
        loginFragment.setLoginSource(loginSource);

        // The fragment is added only when the manager holds none, so after recreation the restored
        // fragment stays on screen.
        if (getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments().size() == 0)
            getSupportFragmentManager().beginTransaction().replace(R.id.root_view, loginFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back clears the stored user info before the base handling, like onSwipeEnd, so
        // finish() reports no login.
        UserLoginInfo.getInstance().removeUserInfo(false);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds one LoginTypeInfoVo and sends it to three receivers: the caller's result, bus
     * subscribers and the router. Kick is true only when the operate type is 2. The token and
     * target come from extras and are null when absent, which happens for every launch through
     * startNeedRealLogin.
     */
    private void sendLoginResult() {
        LoginTypeInfoVo loginTypeInfo = new LoginTypeInfoVo();
        loginTypeInfo.setType(LoginTypeHolder.getLoginType());
        loginTypeInfo.setKick(operateType == 2);
        loginTypeInfo.setIsLoginSuccess(UserLoginInfo.getInstance().haveLogged());
        loginTypeInfo.setLoginToken(getIntent().getStringExtra("LOGIN_TOKEN"));
        loginTypeInfo.setObjects(getIntent().getSerializableExtra("TARGET"));

        Intent data = new Intent();
        data.putExtra("loginResultVo", loginTypeInfo);
        // Result code 1000, with the info under "loginResultVo".
        setResult(1000, data);

        LoginTypeEvent loginTypeEvent = new LoginTypeEvent();
        loginTypeEvent.setLoginTypeInfo(loginTypeInfo);
        // Subscribers such as ChangeMobilePhoneActivity decide from isLoginSuccess whether to
        // continue or close.
        EventBusHelper.post(loginTypeEvent);

        // The same outcome is copied field by field into a Parcelable so it can travel in a
        // Bundle.
        LoginResultParams loginResultParams = new LoginResultParams();
        loginResultParams.setIsLoginSuccess(loginTypeInfo.isLoginSuccess());
        loginResultParams.setKick(loginTypeInfo.isKick());
        loginResultParams.setLoginToken(loginTypeInfo.getLoginToken());
        loginResultParams.setType(loginTypeInfo.getLoginType());

        Bundle bundle = new Bundle();
        bundle.putParcelable("loginResultParams", loginResultParams);

        ApiRouter.getInstance().createBus().setModule("main").setController("notification").setAction("notificationLoginResult").setArgs(bundle).fromService().post(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading state whenever the page comes back to the foreground.
        setLoading(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View currentFocus = this.getCurrentFocus();
        // A touch that reaches the activity hides the keyboard only when an EditText has focus.
        // The event is always consumed.
        if (currentFocus != null && currentFocus instanceof EditText) {
            AppUtils.getKeyboardUtil().hideKeyboard(currentFocus);
        }
        return true;
    }

    @Override
    public void onSwipeEnd() {
        UserLoginInfo.getInstance().removeUserInfo(false);
        super.onSwipeEnd();
    }

    @Override
    public void finish() {
        // The result is reported before super.finish because setResult must come before the
        // activity closes. Any finish path, including the ones after clearing user info, reports
        // first.
        sendLoginResult();
        super.finish();
    }

    public static void start(Context context, int targetCode) {
        // Defaults: operate type 0, no token, no target object, login source 0.
        start(context, targetCode, 0, null, null, 0);
    }

    public static void start(Context context, int targetCode, int operateType, String loginToken, Serializable object) {
        start(context, targetCode, operateType, loginToken, object, 0);
    }

    public static void start(Context context, int targetCode, int operateType, String loginToken, Serializable object, int loginSource) {
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        // The int target code has its own key: "TARGET" carries the caller's Serializable object.
        bundle.putInt("TARGET_CODE", targetCode);
        bundle.putInt("OPERATE_TYPE", operateType);
        // An empty token is left out, so the extra is absent and sendLoginResult gets null.
        if (!AppUtils.getToolUtils().isEmpty(loginToken, false)) {
            bundle.putString("LOGIN_TOKEN", loginToken);
        }
        // Stored even when null. onCreate never reads it; only sendLoginResult passes it back.
        bundle.putSerializable("TARGET", object);
        bundle.putInt("LOGIN_SOURCE", loginSource);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Only the real-login flag is set. The other extras are absent, so targetCode stays -1 and operate
     * type stays 0.
     */
    public static void startNeedRealLogin(Context context, boolean needRealLogin){
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(NEED_REAL_LOGIN_KEY, needRealLogin);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    public interface KeyboardListener {
        void show();

        void hide();
    }
}
