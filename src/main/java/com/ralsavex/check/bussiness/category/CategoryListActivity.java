/*
 * Hosts a CategoryListFragment as the whole content of the screen. While the activity is alive, it
 * keeps the expanded height from each SubCateSelectedEvent so other code can read it through
 * getExpandedHeight.
 */
package com.ralsavex.check.bussiness.category;

import android.os.Bundle;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.category.event.SubCateSelectedEvent;
import com.ralsavex.check.bussiness.category.fragment.CategoryListFragment;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(action = "jump", pageType = "categoryList", tradeLine = "core")
public class CategoryListActivity extends CheckSupportBaseActivity {
    private CategoryListFragment categoryFragment;
    /**
     * Starts at 0 and is changed only by onEventHideSubCell.
     */
    private int expandedHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy, so this activity stops receiving events once it
        // is destroyed.
        EventBusHelper.register(this);

        categoryFragment = new CategoryListFragment();
        // Replacing android.R.id.content puts the fragment in place of any content view.
        // commitAllowingStateLoss lets the transaction run even after state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, categoryFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * A null event is ignored. The no-argument event has expandedHeight 0, so it resets the stored
     * height.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHideSubCell(SubCateSelectedEvent event) {
        if (event == null) {
            return;
        }
        expandedHeight = event.getExpandedHeight();
    }

    public int getExpandedHeight() {
        return expandedHeight;
    }
}
