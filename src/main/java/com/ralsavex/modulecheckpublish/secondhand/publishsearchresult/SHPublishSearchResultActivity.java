/*
 * Hosts the second-hand search result fragment, which fills the whole screen. onCreate stores the
 * saved-state bundle before calling super, so the bundle is already available if the base class
 * runs its login-check callbacks during creation. Both callbacks, resetLoginCheck and
 * onLoginCheckPassed, call initFragment, which places the fragment in android.R.id.content and
 * passes the intent extras along as its arguments. A back press goes to the fragment first and
 * reaches the activity only when the fragment does not consume it.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearchresult;

import android.os.Bundle;

import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.fragment.SHPublishSearchResultFragment;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 二手提品搜索结果页
 */
@Route(action = "jump", pageType = "searchResult", tradeLine = "secondHand")
public class SHPublishSearchResultActivity extends CheckBusinessCheckLoginBaseActivity {

    private Bundle savedBundle;
    private SHPublishSearchResultFragment searchResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedBundle = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        initFragment();
    }

    @Override
    protected void onLoginCheckPassed() {
        super.onLoginCheckPassed();
        initFragment();
    }

    protected void initFragment() {
        searchResultFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content,
                SHPublishSearchResultFragment.class, savedBundle, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        if (searchResultFragment != null && searchResultFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
