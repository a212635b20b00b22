/*
 * Hosts the buyer-side purchase-request detail screen by placing a BegBuyDetailParentFragment in
 * the window's content container rather than a layout of its own. The fragment is built each time
 * resetLoginCheck runs, with the launching extras, isBuyer set to true and the activity's saved
 * state. Activity results and back presses are forwarded to it.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.begbuy.detail.fragment.BegBuyDetailParentFragment;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "buyingDemandDetail", tradeLine = "goods")
public class BegBuyDetailActivity extends CheckBusinessCheckLoginBaseActivity {
    private BegBuyDetailParentFragment parentFragment;
    private Bundle savedState;

    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so the field is already set if the base class's creation
        // path reaches resetLoginCheck.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        parentFragment = new BegBuyDetailParentFragment();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("isBuyer", true);
        bundle.putBundle("KEY_FOR_SAVED_INSTANCE_STATE_FROM_ACTIVITY", savedState);
        parentFragment.setArguments(bundle);
        // Replace swaps out any earlier fragment in the content container; allowing state loss
        // keeps the commit from throwing after state was saved.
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
        // Normal back handling runs when no fragment exists yet or the fragment returns false,
        // meaning it did not consume the press.
        if (parentFragment == null || !parentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
