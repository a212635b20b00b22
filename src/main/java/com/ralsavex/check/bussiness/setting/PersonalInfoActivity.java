/*
 * Activity on the login base class that shows PersonalInfoFragment in android.R.id.content,
 * turning the content-view flag off in init and adding the fragment in initFragment.
 */
package com.ralsavex.check.bussiness.setting;

import com.ralsavex.check.bussiness.setting.fragment.PersonalInfoFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "persionalInfo", tradeLine = "core")
public class PersonalInfoActivity extends CheckLoginBaseActivity {

    private PersonalInfoFragment personalInfoFragment;

    @Override
    protected void init() {
        super.init();

        // Runs after super.init() so the base setup finishes before the flag is turned off.
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();

        personalInfoFragment = new PersonalInfoFragment();
        personalInfoFragment.setArguments(getIntent().getExtras());
        // A new fragment takes the intent extras as its arguments and replaces the container's
        // contents; commitAllowingStateLoss does not throw when state is already saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                personalInfoFragment).commitAllowingStateLoss();
    }

}
