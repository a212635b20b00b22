/*
 * Hosts the order detail screen as a single OrderDetailParentFragment placed in the window
 * content, created each time the login check resets, and forwards activity results to it.
 */
package com.ralsavex.checkorder.orderdetail.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralsavex.checkorder.base.page.BaseCheckOrderCheckLoginBaseActivity;
import com.ralsavex.checkorder.orderdetail.fragment.OrderDetailParentFragment;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * Description : 订单详情页
 */
@Route(action = "jump", pageType = "detail", tradeLine = "order")
public class OrderDetailActivity extends BaseCheckOrderCheckLoginBaseActivity {
    private OrderDetailParentFragment detailFragment;
    protected Bundle savedState;

    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored so resetLoginCheck can hand the restored state to the fragment; it is null on a
        // fresh start.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        detailFragment = new OrderDetailParentFragment();
        Bundle bundle = getIntent().getExtras();
        // Intent extras can be absent, so an empty bundle is made to carry the saved state.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBundle("KEY_FOR_SAVED_INSTANCE_STATE_FROM_ACTIVITY", savedState);
        detailFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                detailFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until resetLoginCheck has run, so results arriving earlier are not forwarded.
        if (detailFragment != null){
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
