/*
 * Hosts the brand picker screen: on creation it passes the fragment manager, the content
 * container, the saved state and the launching intent's extras to FragmentHelper, which supplies
 * the SelectBrandFragment that does all the work.
 */
package com.ralsavex.modulecheckpublish.selectbrand;

import android.os.Bundle;

import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.check.base.page.CheckBusinessBaseActivity;
import com.ralsavex.modulecheckpublish.selectbrand.fragment.SelectBrandFragment;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 选择品牌
 *
 */
@Route(action = "jump", pageType = "selectBrand", tradeLine = "goods")
public class SelectBrandActivity extends CheckBusinessBaseActivity {
	private SelectBrandFragment brandFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		brandFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content, SelectBrandFragment.class, savedInstanceState, getIntent().getExtras());
	}
}
