/*
 * Hosts AppraiseSystemFragment full-screen with the content view turned off; the fragment is built
 * only after the login-checking base has run resetLoginCheck.
 */
package com.ralsavex.checkidentify.pictureappraise.activity;

import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.checkidentify.pictureappraise.fragment.AppraiseSystemFragment;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "identifyTask", tradeLine = "core")
public class AppraiseSystemActivity extends CheckBusinessCheckLoginBaseActivity {

    private AppraiseSystemFragment appraiseFragment;

    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();

        appraiseFragment = new AppraiseSystemFragment();
        appraiseFragment.setArguments(getIntent().getExtras());
        // replace rather than add, so a repeated login check leaves a single fragment in the
        // content area.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, appraiseFragment)
                .commitAllowingStateLoss();
    }
}
