/*
 * Entry screen reached through the router (action jump, pageType noOrderConsignMain) on top of the
 * login-checking base activity. It places NOCParentFragment into android.R.id.content and gives
 * that fragment the first chance to handle back presses.
 */
package com.ralsavex.check.bussiness.noorderconsign.main;

import com.ralsavex.check.bussiness.noorderconsign.main.fragment.NOCParentFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.zzrouter.annotation.Route;

@Route(
        action = "jump",
        pageType = "noOrderConsignMain",
        tradeLine = "goods")
public class NoOrderConsignActivity extends CheckLoginBaseActivity {

    private NOCParentFragment parentFragment;

    @Override
    protected void init() {
        super.init();
        // The base layout is turned off, because the parent fragment fills android.R.id.content
        // itself.
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // Attached both here and in onIntentReady; FragmentHelper.obtainFragment gets the saved
        // bundle and the intent extras each time.
        attachParentFragment();
    }

    @Override
    protected void onIntentReady() {
        super.onIntentReady();
        attachParentFragment();
    }

    private void attachParentFragment() {
        parentFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content
                , NOCParentFragment.class, savedBundle, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // If the fragment reports the back press as handled, the activity does not close.
        if (parentFragment != null && parentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected boolean canSlide() {
        return false;
    }
}
