/*
 * Shows ChangeMobilePhoneFragment to a logged-in user. Otherwise it starts LoginActivity and waits
 * for a LoginTypeEvent: on success it shows the fragment, and on failure it finishes. The activity
 * listens on the event bus from onCreate to onDestroy, so it receives the event LoginActivity
 * posts when it finishes.
 */
package com.ralsavex.check.login.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.event.LoginTypeEvent;
import com.ralsavex.check.login.fragment.ChangeMobilePhoneFragment;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteAuth;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description:修改手机号界面
 */

@Route(action = "jump", pageType = "changePhoneNumber", tradeLine = "core")
@RouteAuth(auth = 1L)
public class ChangeMobilePhoneActivity extends CheckSupportBaseActivity {

    private boolean isLogged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. Afterwards only the event handler changes it.
        isLogged = LoginSession.getInstance().haveLogged();
        // Registers before starting login so the event posted when the login page closes is not
        // missed.
        EventBusHelper.register(this);
        if (!isLogged) {
             startActivity(new Intent(this, LoginActivity.class));
        } else {
            ChangeMobilePhoneFragment fragment = new ChangeMobilePhoneFragment();
            // This activity's extras become the fragment's arguments, or null when there is no
            // intent.
            fragment.setArguments(getIntent() == null ? null : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginTypeEvent event) {
        if (event == null || event.getLoginTypeInfo() == null) {
            return;
        }
        boolean isLoginSuccess = event.getLoginTypeInfo().isLoginSuccess();
        // Events that arrive once the user is already logged in are ignored, so the fragment is
        // never added twice.
        if (!isLogged) {
            if(isLoginSuccess){
                ChangeMobilePhoneFragment fragment = new ChangeMobilePhoneFragment();
                fragment.setArguments(getIntent() == null ? null : getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
                // Marked logged only after the fragment is added, so later login events leave the
                // page alone.
                isLogged = true;
            }else{
                // A failed or abandoned login closes this page instead of leaving it empty.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer holds this destroyed activity.
        EventBusHelper.unregister(this);
    }
}
