/*
 * Screen that shows AboutCheckFragment over the whole window, handing it the launching intent's
 * extras as arguments.
 */
package com.ralsavex.check.bussiness.setting;

import android.os.Bundle;

import com.ralsavex.check.bussiness.setting.fragment.AboutCheckFragment;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "aboutCheck", tradeLine = "core")
public class AboutCheckActivity extends CheckSupportBaseActivity {

    private AboutCheckFragment aboutCheckFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aboutCheckFragment = new AboutCheckFragment();
        aboutCheckFragment.setArguments(getIntent().getExtras());
        // Replacing android.R.id.content makes the fragment fill the activity;
        // commitAllowingStateLoss commits even after state is saved, at the cost that the change
        // may not be restored.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                aboutCheckFragment).commitAllowingStateLoss();
    }

}
