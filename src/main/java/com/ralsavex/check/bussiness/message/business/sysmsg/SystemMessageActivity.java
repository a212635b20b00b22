/*
 * Screen that shows SystemMessageFragment as its whole content, passing on the extras of the
 * intent that launched it as the fragment's arguments.
 */
package com.ralsavex.check.bussiness.message.business.sysmsg;

import com.ralsavex.check.bussiness.message.business.sysmsg.fragment.SystemMessageFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * @description 系统通知
 */
@Route(action = "jump", pageType = "systemMessage", tradeLine = "core")
public class SystemMessageActivity extends CheckLoginBaseActivity {

    private SystemMessageFragment fragment;

    @Override
    protected void init() {
        super.init();
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        fragment = new SystemMessageFragment();
        fragment.setArguments(getIntent().getExtras());
        // The fragment replaces whatever is in android.R.id.content, and the commit still goes
        // through if it happens after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
