/*
 * Shows the no-order consign detail page reached through the noOrderConsignDetail route. init
 * turns off the base class content view, initFragment puts a NoOrderConsignDetailFragment straight
 * into android.R.id.content, and onActivityResult passes every result on to that fragment.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail;

import android.content.Intent;

import com.ralsavex.check.bussiness.noorderconsign.detail.fragment.NoOrderConsignDetailFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * Description : 无订单寄卖详情
 */
@Route(action = "jump", pageType = "noOrderConsignDetail", tradeLine = "goods")
public class NoOrderConsignDetailActivity extends CheckLoginBaseActivity {

    private NoOrderConsignDetailFragment detailFragment;

    @Override
    protected void init() {
        super.init();
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        detailFragment = new NoOrderConsignDetailFragment();
        // commitAllowingStateLoss lets the replace proceed even after state was saved, where a
        // plain commit would throw.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                detailFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is null only before initFragment has run, and results arriving then are not
        // forwarded.
        if (detailFragment != null) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
