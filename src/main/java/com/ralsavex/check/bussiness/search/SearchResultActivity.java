/*
 * Shows search results in one SearchResultFragment, found by or created under the tag
 * "SearchResultFragment". It gives that fragment the first chance to handle the back key.
 */
package com.ralsavex.check.bussiness.search;

import android.os.Bundle;

import com.ralsavex.check.bussiness.search.fragment.SearchResultFragment;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 * 搜索结果页
 */
@Route(action = "jump", pageType = "searchResult", tradeLine = "core")
@RouteParam
public class SearchResultActivity extends CheckSupportBaseActivity {
    private SearchResultFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looking up by tag reuses a fragment the system restored after recreation instead of
        // adding a second copy.
        resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
        if (null == resultFragment) {
            resultFragment = new SearchResultFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, resultFragment, "SearchResultFragment").commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (null != resultFragment) {
            // A true result means the fragment consumed the back press, so the activity stays
            // open.
            if (resultFragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
