/*
 * Activity on the login base class that hosts ModifyGenderFragment in android.R.id.content,
 * passing along the intent's extras.
 */
package com.ralsavex.check.bussiness.setting;

import com.ralsavex.check.bussiness.setting.fragment.ModifyGenderFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;

public class ModifyGenderActivity extends CheckLoginBaseActivity {

    private ModifyGenderFragment modifyGenderFragment;

    @Override
    protected void init() {
        super.init();

        // Set after the base init has run, so this value replaces any the base chose; the visible
        // UI comes from the fragment added in initFragment.
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();

        modifyGenderFragment = new ModifyGenderFragment();
        modifyGenderFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                modifyGenderFragment).commitAllowingStateLoss();
    }

}
