/*
 * Opens the consign list for one goods inside a login-checked activity. init turns off the base
 * content view. initFragment then obtains a MyConsignListFragment in android.R.id.content, passing
 * it the saved state and the activity's extras so the fragment receives the route params.
 */
package com.ralsavex.check.bussiness.consign.polymeric;

import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.check.bussiness.consign.mylist.fragment.MyConsignListFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 我的寄售列表(聚合页面): the consign list of one goods, chosen by the route param spuId.
 */
@Route(action = "jump", pageType = "myConsignPolymericList", tradeLine = "core")
public class MyConsignPolymericDetailActivity extends CheckLoginBaseActivity {

    private MyConsignListFragment listFragment;

    @Override
    protected void init() {
        super.init();
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        listFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content, MyConsignListFragment.class, savedBundle, getIntent().getExtras());
    }
}
