/*
 * Activity on the login base class that puts ModifyNickFragment into android.R.id.content during
 * initFragment, forwarding the intent extras.
 */
package com.ralsavex.check.bussiness.setting;

import com.ralsavex.check.bussiness.setting.fragment.ModifyNickFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;

public class ModifyNickActivity extends CheckLoginBaseActivity {

    private ModifyNickFragment modifyNickFragment;

    @Override
    protected void init() {
        super.init();

        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();

        modifyNickFragment = new ModifyNickFragment();
        modifyNickFragment.setArguments(getIntent().getExtras());
        // Intent extras go to the fragment as its arguments; commitAllowingStateLoss lets the
        // commit go ahead even if the activity has already saved its state.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                modifyNickFragment).commitAllowingStateLoss();
    }

}
