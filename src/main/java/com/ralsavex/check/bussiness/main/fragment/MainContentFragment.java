/*
 * Hosts the four bottom-tab pages of the home screen as child fragments and keeps one of them
 * visible. Tab choices arrive as TabIndexEvent on the main thread and go through selectTab.
 * selectTab records the wanted index and, once the view exists, hides the other pages and shows or
 * adds the chosen one. Pages are found by tags built from TAG_PREFIX and the index, so pages still
 * held by the child fragment manager are reused after the view is rebuilt.
 */
package com.ralsavex.check.bussiness.main.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.main.event.TabIndexEvent;
import com.ralsavex.check.bussiness.maintab.appraise.MainAppraiseFragmentV2;
import com.ralsavex.check.bussiness.maintab.buy.MainBuyFragment;
import com.ralsavex.check.bussiness.maintab.discover.MainDiscoverFragment;
import com.ralsavex.check.bussiness.maintab.homev2.HomeFragmentV2;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页内容：每个底部Tab一个页面，切换时隐藏/显示（页面收到 onHiddenChanged），首次选中时创建。
 * 选中的Tab由 MainTabFragment 发出的 {@link TabIndexEvent} 决定。
 */
public class MainContentFragment extends CheckSupportBaseFragment {
    public static final int TAB_HOME = 0;
    public static final int TAB_BUY = 1;
    public static final int TAB_DISCOVER = 2;
    public static final int TAB_APPRAISE = 3;
    public static final int TAB_COUNT = 4;

    private static final String TAG_PREFIX = "main_tab_";

    /**
     * The tab last shown by a committed transaction. A value of -1 means none yet, which makes
     * handleBackPressed look up main_tab_-1, find nothing and return false.
     */
    private int currentIndex = -1;
    /**
     * The latest valid request. It is kept even while there is no view, so the next onViewCreated
     * shows this tab.
     */
    private int pendingIndex = TAB_HOME;
    /**
     * Stops selectTab from starting a transaction before the view and its container exist.
     */
    private boolean viewCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just the view's, so events that arrive
        // while the view is gone still update pendingIndex.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_content_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Reset so that selectTab does not skip the index as already shown, because the rebuilt
        // view needs the transaction to run again.
        currentIndex = -1;
        selectTab(pendingIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabIndexEvent event) {
        if (event != null) {
            selectTab(event.getIndex());
        }
    }

    private void selectTab(int index) {
        // For example, an index of 4 or -1 is dropped and pendingIndex is left unchanged.
        if (index < 0 || index >= TAB_COUNT) {
            return;
        }
        pendingIndex = index;
        if (!viewCreated || index == currentIndex) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_COUNT; i++) {
            Fragment tab = fm.findFragmentByTag(TAG_PREFIX + i);
            if (tab != null && i != index && !tab.isHidden()) {
                transaction.hide(tab);
            }
        }
        Fragment target = fm.findFragmentByTag(TAG_PREFIX + index);
        if (target == null) {
            // A page is created the first time it is selected and then kept. Later selections only
            // show it again, for example main_tab_2 for the discover page.
            transaction.add(R.id.main_content_container, createTab(index), TAG_PREFIX + index);
        } else {
            transaction.show(target);
        }
        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_BUY:
                return new MainBuyFragment();
            case TAB_DISCOVER:
                return new MainDiscoverFragment();
            case TAB_APPRAISE:
                return new MainAppraiseFragmentV2();
            default:
                // The default branch also covers TAB_HOME, so any index that reaches here without
                // its own case gets the home page.
                return new HomeFragmentV2();
        }
    }

    /**
     * @return true when the selected tab page handled the back press
     */
    public boolean handleBackPressed() {
        if (!isAdded()) {
            return false;
        }
        Fragment current = getChildFragmentManager().findFragmentByTag(TAG_PREFIX + currentIndex);
        return current instanceof BaseFragment && ((BaseFragment) current).onBackPressed();
    }
}
