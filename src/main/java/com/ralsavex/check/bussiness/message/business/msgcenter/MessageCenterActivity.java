/*
 * Opens the message center behind a login check by putting a MessageCenterFragment into the
 * activity's content area.
 */
package com.ralsavex.check.bussiness.message.business.msgcenter;

import com.ralsavex.check.bussiness.message.business.msgcenter.fragment.MessageCenterFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * @description 消息中心
 */
@Route(action = "jump", pageType = "messageCenter", tradeLine = "core")
public class MessageCenterActivity extends CheckLoginBaseActivity {

    @Override
    protected void init() {
        super.init();
        // Turned off because the fragment is placed straight into android.R.id.content below.
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        MessageCenterFragment fragment = new MessageCenterFragment();
        // The intent extras become the fragment's arguments, so route parameters reach it.
        fragment.setArguments(getIntent().getExtras());
        // replace drops any fragment already in the content area. commitAllowingStateLoss lets the
        // commit go through even after the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
