/*
 * Opens the same detail fragment for the matched-demand route. It needs no login and sets the
 * isBuyer flag to false. Arguments are built, the fragment is attached, and results and back
 * presses are forwarded as on the buyer route. Because the intent's extras bundle becomes the
 * arguments, any isBuyer value the caller sent is overwritten.
 */
package com.ralsavex.check.bussiness.begbuy.detail.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralsavex.check.bussiness.begbuy.detail.fragment.BegBuyDetailParentFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "matchBuyingDemandDetail", tradeLine = "goods")
public class MatchBegBuyDetailActivity extends CheckLoginBaseActivity {
    private BegBuyDetailParentFragment parentFragment;

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        setSwipeBackEnabled(false);
    }

    @Override
    protected void initView() {
        super.initView();
        parentFragment = new BegBuyDetailParentFragment();
        // A missing extras bundle is replaced by an empty one so the saved state and the flag can
        // still be attached.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBundle("KEY_FOR_SAVED_INSTANCE_STATE_FROM_ACTIVITY", savedInstanceStateBundle);
        // false marks the viewer as not the buyer, and the buyer route writes true under the same
        // key.
        bundle.putBoolean("isBuyer", false);
        parentFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, parentFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (parentFragment != null) {
            parentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A true result from the fragment consumes the press and keeps the activity open.
        if (parentFragment != null && parentFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
