/*
 * Hosts the SPU choice list screen, routed as the goods spuChooseList page, by placing
 * SelectSpuListFragment in the activity's content area.
 */
package com.ralsavex.check.bussiness.spulist;

import android.os.Bundle;

import com.ralsavex.check.bussiness.spulist.fragment.SelectSpuListFragment;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * <p> 推荐商品-spuList activity </p>
 */
@Route(action = "jump", pageType = "spuChooseList", tradeLine = "goods")
public class SelectSpuListActivity extends CheckSupportBaseActivity {
    private SelectSpuListFragment spuListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FragmentHelper receives the fragment manager, the container id, the class, the saved
        // state and the launch intent's extras in one call.
        spuListFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(),
                android.R.id.content, SelectSpuListFragment.class,
                savedInstanceState, getIntent().getExtras());
    }
}
