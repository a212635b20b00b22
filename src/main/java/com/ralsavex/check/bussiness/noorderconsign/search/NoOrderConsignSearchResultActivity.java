/*
 * Hosts the no-order consignment search result screen, which the router opens as
 * goods/noOrderConsignSearchResult. It places NoOrderConsignSearchResultFragment straight into
 * android.R.id.content, passing the intent extras as the fragment's arguments, and gives that
 * fragment the first chance at back presses.
 */
package com.ralsavex.check.bussiness.noorderconsign.search;

import com.ralsavex.check.bussiness.noorderconsign.search.fragment.NoOrderConsignSearchResultFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", tradeLine = "goods", pageType = "noOrderConsignSearchResult")
public class NoOrderConsignSearchResultActivity extends CheckLoginBaseActivity {

    private NoOrderConsignSearchResultFragment resultFragment;

    @Override
    protected void init() {
        super.init();
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // savedBundle goes in alongside the extras, so FragmentHelper receives the saved state
        // when the activity is recreated.
        resultFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content,
                NoOrderConsignSearchResultFragment.class, savedBundle, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes back only while its deposit panel is open; otherwise the activity
        // handles it as usual.
        if (resultFragment != null && resultFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
