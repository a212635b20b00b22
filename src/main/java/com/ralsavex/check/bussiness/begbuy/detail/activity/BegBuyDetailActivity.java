/*
 * Hosts the buying-demand detail page on the buyer side. It turns the launching intent's extras
 * into the arguments of a BegBuyDetailParentFragment, flags the viewer as buyer, nests the
 * saved-instance bundle, and makes that fragment the whole content view. Activity results and back
 * presses then pass through the same fragment reference.
 */
package com.ralsavex.check.bussiness.begbuy.detail.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralsavex.check.bussiness.begbuy.detail.fragment.BegBuyDetailParentFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "buyingDemandDetail", tradeLine = "goods")
public class BegBuyDetailActivity extends CheckLoginBaseActivity {
    private BegBuyDetailParentFragment parentFragment;

    @Override
    protected void init() {
        super.init();
        setSwipeBackEnabled(false);
    }

    @Override
    protected void initView() {
        super.initView();
        parentFragment = new BegBuyDetailParentFragment();
        // Extras are absent when the page opens with no parameters, so an empty Bundle keeps the
        // put calls below from running on null.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("isBuyer", true);
        // savedInstanceStateBundle comes from the base class and is nested under a fixed key for
        // the fragment to read after recreation.
        bundle.putBundle("KEY_FOR_SAVED_INSTANCE_STATE_FROM_ACTIVITY", savedInstanceStateBundle);
        parentFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // was saved, accepting that it may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, parentFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parentFragment is null until initView runs, so a result that arrives earlier is not
        // forwarded.
        if (parentFragment != null) {
            parentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at the back press, and a true result skips the
        // default finish.
        if (parentFragment != null && parentFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
