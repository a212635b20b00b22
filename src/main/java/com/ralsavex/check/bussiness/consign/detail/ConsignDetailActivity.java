/*
 * Hosts the consign detail screen by placing a single ConsignDetailFragment directly into the
 * window's android.R.id.content container, and passes activity results on to that fragment so
 * results of pages started from this activity reach it.
 */
package com.ralsavex.check.bussiness.consign.detail;

import android.content.Intent;

import com.ralsavex.check.bussiness.consign.detail.fragment.ConsignDetailFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * description: 寄售详情页面
 */
@Route(action = "jump", pageType = "consigndetail", tradeLine = "goods")
public class ConsignDetailActivity extends CheckLoginBaseActivity {

    /**
     * Kept after initFragment so onActivityResult can hand results to the same instance; it is
     * null until then, hence the check before forwarding.
     */
    private ConsignDetailFragment fragment;

    @Override
    protected void init() {
        super.init();
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        this.fragment = new ConsignDetailFragment();
        // commitAllowingStateLoss does not throw if the activity state is already saved, at the
        // cost that this transaction may be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.fragment != null) {
            this.fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
