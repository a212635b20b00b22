/*
 * Hosts the real-person verification screen, reached through the router with page type
 * "realPersonAuth". init turns off the base activity's own content view. initFragment then puts a
 * PersonVerifyFragment straight into the window's content container under the tag
 * "verify_fragment".
 */
package com.ralsavex.check.bussiness.realpersonauth;

import com.ralsavex.check.bussiness.realpersonauth.fragment.PersonVerifyFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 实人认证Activity
 */
@Route(action = "jump", pageType = "realPersonAuth", tradeLine = "core")
public class PersonVerifyActivity extends CheckLoginBaseActivity {

    @Override
    protected void initFragment() {
        super.initFragment();
        PersonVerifyFragment verifyFragment = (PersonVerifyFragment) getSupportFragmentManager().findFragmentByTag("verify_fragment");
        // The tag lookup picks up a fragment that the FragmentManager restored after recreation,
        // so a new one is added only on first creation. commitAllowingStateLoss lets the commit go
        // through even after state has been saved.
        if (verifyFragment == null) {
            verifyFragment = new PersonVerifyFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, verifyFragment, "verify_fragment").commitAllowingStateLoss();
        }
    }

    @Override
    protected void init() {
        super.init();
        setUseContentView(false);
    }

}
