/*
 * Screen that shows SettingFragment over the whole window from onCreate, giving it the launching
 * intent's extras as arguments.
 */
package com.ralsavex.check.bussiness.setting;

import android.os.Bundle;

import com.ralsavex.check.bussiness.setting.fragment.SettingFragment;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "setting", tradeLine = "core")
public class SettingActivity extends CheckSupportBaseActivity {

    private SettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingFragment = new SettingFragment();
        settingFragment.setArguments(getIntent().getExtras());
        // Each onCreate, including one after recreation, builds a new fragment and replaces
        // whatever is in the content container, and the commit proceeds even once state is saved.
        getSupportFragmentManager().beginTransaction().replace(
                android.R.id.content, settingFragment).commitAllowingStateLoss();
    }

}
