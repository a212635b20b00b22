/*
 * Routed entry page for the user's selling list; it draws no layout of its own and, once the login
 * base class calls initAfterLogin, places a MySellingContainerFragment over the whole content
 * area.
 */
package com.ralsavex.check.bussiness.myselling;

import com.ralsavex.check.bussiness.myselling.fragment.MySellingContainerFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "mysellinglist", tradeLine = "core")
public class MySellingActivity extends CheckLoginBaseActivity {
    private MySellingContainerFragment containerFragment;

    @Override
    protected void init() {
        super.init();
        // Turned off so the base class adds no default layout; the fragment placed into
        // android.R.id.content supplies the whole screen.
        setUseDefaultLayout(false);
    }

    @Override
    protected void initAfterLogin() {
        super.initAfterLogin();

        containerFragment = new MySellingContainerFragment();
        // The intent extras are handed over as fragment arguments, so parameters such as tabId
        // reach the fragment unchanged.
        containerFragment.setArguments(getIntent().getExtras());

        // commitAllowingStateLoss lets the transaction go through even when the activity state is
        // already saved; the fragment is then not restored from that state.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, containerFragment).commitAllowingStateLoss();
    }
}
