/*
 * Shows the on-sale item detail page as a single SellingDetailParentFragment placed in the
 * window's content area, and hands the launching intent's extras to that fragment as its
 * arguments.
 */
package com.ralsavex.modulecheckpublish.sellingdetail;

import android.content.Intent;

import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.sellingdetail.fragment.SellingDetailParentFragment;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 * 在售商品详情页
 */
@Route(action = "jump", pageType = "onsaledetail", tradeLine = "goods")
@RouteParam
public class SellingDetailActivity extends CheckBusinessCheckLoginBaseActivity {

	private SellingDetailParentFragment parentFragment;

	@Override
	protected void init() {
		super.init();
		setContentViewEnabled(false);
	}

	@Override
	protected void resetLoginCheck() {
		super.resetLoginCheck();
		// Builds the fragment in the base class's login-check hook, not in init.
		parentFragment = new SellingDetailParentFragment();
		parentFragment.setArguments(getIntent().getExtras());
		// commitAllowingStateLoss lets the replace go through even after the state has been saved,
		// where commit would throw; the trade-off is that this transaction can be lost if the
		// activity is restored.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, parentFragment).commitAllowingStateLoss();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent rebuilds the fragment from the new extras, replacing the old fragment and
		// its state.
		parentFragment = new SellingDetailParentFragment();
		parentFragment.setArguments(intent.getExtras());
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, parentFragment).commitAllowingStateLoss();
	}
}
