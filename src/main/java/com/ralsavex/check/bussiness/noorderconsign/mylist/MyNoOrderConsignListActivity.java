/*
 * A screen that requires login, routed under page type myNoOrderConsignList, and places
 * NOCListContainerFragment straight into the window's content area instead of using a layout of
 * its own.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist;

import com.ralsavex.check.bussiness.noorderconsign.mylist.fragment.NOCListContainerFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 * 我的免订单寄售记录
 */
@RouteParam
@Route(action = "jump", pageType = "myNoOrderConsignList", tradeLine = "core")
public class MyNoOrderConsignListActivity extends CheckLoginBaseActivity {

    private NOCListContainerFragment containerFragment;

    @Override
    protected void init() {
        super.init();
        // With the content view off, android.R.id.content is left for the fragment that
        // initFragment attaches.
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // The intent extras become the fragment's arguments, so routed values such as tabId can
        // reach its fields; savedBundle is handed over for the restore case.
        containerFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content, NOCListContainerFragment.class, savedBundle, getIntent().getExtras());
    }

}
