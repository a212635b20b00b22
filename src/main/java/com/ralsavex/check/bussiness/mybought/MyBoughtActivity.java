/*
 * Hosts MyBoughtFragment in the content area behind a login check. The intent extras are passed on
 * as the fragment's arguments.
 */
package com.ralsavex.check.bussiness.mybought;

import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.check.bussiness.mybought.fragment.MyBoughtFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 我买到的
 */
@Route(action = "jump", pageType = "myboughtlist", tradeLine = "core")
public class MyBoughtActivity extends CheckLoginBaseActivity {

    private MyBoughtFragment boughtFragment;

    @Override
    protected void init() {
        super.init();
        // Turned off because the fragment is placed straight into android.R.id.content.
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // The extras carry route params such as tabId, which MyBoughtFragment reads into
        // selectedIndex.
        boughtFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content, MyBoughtFragment.class, savedBundle, getIntent().getExtras());
    }
}
