/*
 * Hosts the order detail screen. After the login-checking base class initialises its data,
 * initData builds an OrderDetailFragment and passes it the launch intent's extras together with
 * the activity's saved state, then places it in android.R.id.content. Activity results received
 * later are forwarded to that fragment.
 */
package com.ralsavex.check.bussiness.order.orderdetail.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralsavex.check.bussiness.order.orderdetail.fragment.OrderDetailFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 订单详情页
 */
@Route(action = "jump", pageType = "detail", tradeLine = "order")
public class OrderDetailActivity extends CheckLoginBaseActivity {

    private OrderDetailFragment detailFragment;

    @Override
    protected void initLayout() {
        super.initLayout();
        setUseLayout(false);
    }

    @Override
    protected void initData() {
        super.initData();
        detailFragment = new OrderDetailFragment();
        Bundle bundle = getIntent().getExtras();
        // A launch without extras still gets an empty bundle, so the saved-state entry below
        // always has a bundle to go into.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // savedState is nested under this fixed key so that it travels alongside the route extras
        // instead of replacing them.
        bundle.putBundle("KEY_FOR_SAVED_INSTANCE_STATE_FROM_ACTIVITY", savedState);
        detailFragment.g(bundle);
        f().a().b(android.R.id.content,detailFragment).d();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while detailFragment is still null are not forwarded.
        if (detailFragment != null) {
            detailFragment.a(requestCode, resultCode, data);
        }
    }
}
