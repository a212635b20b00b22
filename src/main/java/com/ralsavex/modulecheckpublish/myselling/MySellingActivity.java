/*
 * Screen that shows MySellingContainerFragment as its whole content. The fragment is created and
 * placed over android.R.id.content in resetLoginCheck, and it receives the launching intent's
 * extras as its arguments.
 */
package com.ralsavex.modulecheckpublish.myselling;

import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.myselling.fragment.MySellingContainerFragment;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * <p>
 * Description :卖的产品 的列表页面
 * <p>
 *
 */
@Route(action = "jump", pageType = "mysellinglist", tradeLine = "core")
public class MySellingActivity extends CheckBusinessCheckLoginBaseActivity {

    /**
     * 列表容器Fragment
     */
    private MySellingContainerFragment containerFragment;

    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        containerFragment = new MySellingContainerFragment();
        containerFragment.setArguments(getIntent().getExtras());
        // replace swaps out any fragment already in the container rather than stacking another.
        // commitAllowingStateLoss lets it run even after the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                containerFragment).commitAllowingStateLoss();
    }

}
