/*
 * Routed variant of the purchase-request detail screen that hosts the same
 * BegBuyDetailParentFragment but passes isBuyer as false. Each resetLoginCheck call builds a new
 * fragment from the intent extras plus the saved state captured in onCreate and swaps it into the
 * content container. Results and back presses go to that fragment first.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.begbuy.detail.fragment.BegBuyDetailParentFragment;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "matchBuyingDemandDetail", tradeLine = "goods")
public class MatchBegBuyDetailActivity extends CheckBusinessCheckLoginBaseActivity {
    private BegBuyDetailParentFragment parentFragment;
    private Bundle savedState;

    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate so a resetLoginCheck reached during base creation already
        // sees the saved state.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        parentFragment = new BegBuyDetailParentFragment();
        // With no extras a fresh Bundle is used, so the two keys below are always present in the
        // fragment arguments.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBundle("KEY_FOR_SAVED_INSTANCE_STATE_FROM_ACTIVITY", savedState);
        bundle.putBoolean("isBuyer", false);
        parentFragment.setArguments(bundle);
        // Allowing state loss avoids an exception if this runs after the activity saved its state.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, parentFragment).commitAllowingStateLoss();
    }

    @Override
    protected boolean canSlide() {
        // Returning false opts this screen out of the base class's slide behaviour, which the
        // buyer-side screen leaves at its default.
        return false;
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
        if (parentFragment == null || !parentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
