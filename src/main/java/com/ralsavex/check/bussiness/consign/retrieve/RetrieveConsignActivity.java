/*
 * Hosts the retrieve screen by placing a new RetrieveConsignFragment directly into the window's
 * content container, so the activity itself supplies no layout.
 */
package com.ralsavex.check.bussiness.consign.retrieve;

import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "retrieveConsign", tradeLine = "goods")
public class RetrieveConsignActivity extends CheckLoginBaseActivity {

	private RetrieveConsignFragment retrieveFragment;

	@Override
	protected void init() {
		super.init();
		setUseContentView(false);
	}

	@Override
	protected void initFragment() {
		super.initFragment();
		retrieveFragment = new RetrieveConsignFragment();
		// Allowing state loss lets the commit run even after state is saved, instead of throwing.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, retrieveFragment).commitAllowingStateLoss();
	}

}
