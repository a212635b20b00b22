/*
 * Activity on the login base class that shows NotificationSettingFragment in android.R.id.content,
 * with the content-view flag turned off in init and the fragment added in initFragment.
 */
package com.ralsavex.check.bussiness.setting;

import com.ralsavex.check.bussiness.setting.fragment.NotificationSettingFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "notificationSetting", tradeLine = "core")
public class NotificationSettingActivity extends CheckLoginBaseActivity {

    private NotificationSettingFragment notificationSettingFragment;

    @Override
    protected void init() {
        super.init();

        // The flag is set only after super.init() so that the base setup runs first and this value
        // is the one left in place.
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();

        notificationSettingFragment = new NotificationSettingFragment();
        notificationSettingFragment.setArguments(getIntent().getExtras());
        // Each initFragment call creates a new fragment and replaces whatever occupies the content
        // container, passing the intent extras through unchanged.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                        notificationSettingFragment).commitAllowingStateLoss();
    }

}
