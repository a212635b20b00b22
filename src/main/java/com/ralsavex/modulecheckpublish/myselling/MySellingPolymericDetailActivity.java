/*
 * Hosts the sold aggregated-goods detail fragment, reached through the Route annotation's jump
 * action. The activity shows no layout of its own. Each resetLoginCheck call places a new fragment
 * over the whole content area, passing the launch Intent's extras as its arguments.
 */
package com.ralsavex.modulecheckpublish.myselling;

import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.myselling.fragment.MySellingPolymericDetailFragment;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 我卖出的聚合款详情页
 */
@Route(action = "jump", pageType = "mysellingPolymericDetail", tradeLine = "core")
public class MySellingPolymericDetailActivity extends CheckBusinessCheckLoginBaseActivity {

    @Override
    protected void init() {
        super.init();
        // The activity shows no layout of its own; the fragment fills android.R.id.content.
        setContentViewEnabled(false);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        MySellingPolymericDetailFragment fragment = new MySellingPolymericDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        // replace swaps out any fragment placed earlier; commitAllowingStateLoss lets the commit
        // run even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
