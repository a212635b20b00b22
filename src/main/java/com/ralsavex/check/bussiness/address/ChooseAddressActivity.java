/*
 * Hosts the address picker: login is required, no own content view is set, and a
 * ChooseAddressFragment is added straight into android.R.id.content. On finish, the fragment posts
 * its address result first, and only then does the activity close.
 */
package com.ralsavex.check.bussiness.address;

import com.ralsavex.check.base.callback.AddressCallback;
import com.ralsavex.check.bussiness.address.fragment.ChooseAddressFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;

/**
 * 选择地址的容器
 */
public class ChooseAddressActivity extends CheckLoginBaseActivity {

    /**
     * Activity通信用，对地址的操作的结果回调
     */
    public static AddressCallback chooseCallback;

    private ChooseAddressFragment chooseFragment;

    @Override
    protected void init() {
        super.init();
        setNeedLogin(true);
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        chooseFragment = new ChooseAddressFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, chooseFragment).commit();
    }

    @Override
    public void finish() {

        // The fragment is null if finish runs before initFragment, and then no result is posted.
        if (chooseFragment != null) {
            chooseFragment.postAddressResult();
        }

        super.finish();
    }

}
