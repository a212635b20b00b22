/*
 * Shows the search page by placing a new SearchFragment, given the intent extras as arguments,
 * into the content view. It logs a back-button event tagged with the source page.
 */
package com.ralsavex.check.bussiness.search;

import android.os.Bundle;

import com.ralsavex.check.bussiness.search.fragment.SearchFragment;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 * 搜索页.
 */
@Route(action = "jump", pageType = "search", tradeLine = "core")
@RouteParam
public class SearchActivity extends CheckSupportBaseActivity {
    private SearchFragment searchFragment;
    /**
     * Filled from the routed "from" parameter; it stays "-1" when none is passed.
     */
    @RouteParam(name = "from")
    private String sourcePage = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchFragment = new SearchFragment();
        searchFragment.setArguments(getIntent().getExtras());
        // A new fragment replaces whatever is there on every onCreate, including after recreation;
        // commitAllowingStateLoss avoids an exception if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, searchFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after super, so the event is recorded even as the activity finishes.
        LegoUtil.trackWithParams("SearchMidPage", "BackBtnClick", "from", sourcePage);
    }
}
