package com.ralsavex.check.support.page;

import android.os.Bundle;

import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.check.base.page.FragmentStatusBarController;

/**
 * Base page of the check.support screens: {@link BaseActivity} whose fragments drive the status
 * bar through {@link FragmentStatusBarController}, as CheckBusinessBaseActivity does.
 */
public class CheckSupportBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // true also registers the callbacks for nested child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(FragmentStatusBarController.getInstance(), true);
    }
}
