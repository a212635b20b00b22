/*
 * Hosts the second-hand search screen behind a login check. When the check passes or is reset, it
 * places the search fragment in the window's content container. The back key goes to that fragment
 * first.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch;

import android.os.Bundle;

import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.fragment.SHPublishSearchFragment;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 用途：二手选择搜索页面
 */

@Route(action = "jump", pageType = "search", tradeLine = "secondHand")
public class SHPublishSearchActivity extends CheckBusinessCheckLoginBaseActivity {

	private SHPublishSearchFragment searchFragment;
	private Bundle savedState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored before super.onCreate so it is already set if the login callbacks run during that
		// call; it is handed to the fragment helper with the intent extras.
		savedState = savedInstanceState;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.init();
		// The screen's view comes from the fragment placed in android.R.id.content rather than
		// from a layout of its own.
		setContentViewEnabled(false);
	}

	@Override
	protected void resetLoginCheck() {
		super.resetLoginCheck();

		showSearchFragment();
	}

	@Override
	protected void onLoginCheckPassed() {
		super.onLoginCheckPassed();

		showSearchFragment();
	}

	protected void showSearchFragment() {
		searchFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content,
				SHPublishSearchFragment.class, savedState, getIntent().getExtras());
	}

	@Override
	public void onBackPressed() {
		// A true result means the fragment handled the key and the activity stays open. A null
		// fragment, before the search fragment is shown, falls through to the default behaviour.
		if(searchFragment!=null && searchFragment.onBackPressed()){
			return;
		}
		super.onBackPressed();
	}
}
