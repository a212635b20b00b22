/*
 * Opens the sold-orders page behind a login check by placing MySelledContainerFragment in the
 * content area through FragmentHelper.
 */
package com.ralsavex.check.bussiness.myselled;

import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.check.bussiness.myselled.fragment.MySelledContainerFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 我卖出的
 */
@Route(action = "jump", pageType = "myselledlist", tradeLine = "core")
public class MySelledActivity extends CheckLoginBaseActivity {

    /**
     * Assigned in initFragment and kept for the activity's lifetime.
     */
    private MySelledContainerFragment containerFragment;

    @Override
    protected void init() {
        super.init();
        // Turned off because the container fragment is placed straight into android.R.id.content.
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        // The base setup runs before the fragment is placed.
        super.initFragment();
        // Intent extras go along so route params such as tabId reach the fragment.
        containerFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content, MySelledContainerFragment.class, savedBundle, getIntent().getExtras());
    }
}
