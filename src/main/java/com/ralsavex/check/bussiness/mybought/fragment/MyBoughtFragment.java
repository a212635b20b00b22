/*
 * Shows the buyer's orders as status tabs over a ViewPager, with one BoughtContentChildFragment
 * per tab. onCreateView builds the tabs and the fragments in the same order and clamps
 * selectedIndex. It then wires the pager, the tab layout and both adapters and moves to that tab.
 * selectTab keeps currentFragment in step with the pager, and reloadCurrent asks only that child
 * for its first page. The EventBus registration made in onCreateView is undone in onDestroyView,
 * so events arrive only while the view exists.
 */
package com.ralsavex.check.bussiness.mybought.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.DefaultOnPageChangeListener;
import com.ralsavex.check.base.view.tab.PagerTabLayout;
import com.ralsavex.check.base.view.tab.TabLayoutAdapter;
import com.ralsavex.check.bussiness.mybought.model.BoughtStatus;
import com.ralsavex.check.bussiness.myselled.adapter.MySelledPageAdapter;
import com.ralsavex.check.bussiness.myselled.fragment.SelledContentChildFragment;
import com.ralsavex.check.bussiness.voucher.vo.PageTab;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.checkorder.orderdetail.model.OrderChangedEvent;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * My bought orders: the four BoughtStatus tabs in a ViewPager, built like MySelledFragment.
 * tabId (route param, default 0) selects the tab. The current tab reloads on tab switch, resume,
 * order change and account change.
 */
@RouteParam
public class MyBoughtFragment extends CheckSupportBaseFragment implements View.OnClickListener {

    /**
     * Filled from the tabId route param; onCreateView resets any value outside 0 to 3 to 0.
     */
    @RouteParam(name = "tabId")
    private int selectedIndex = 0;
    /**
     * Kept in the same order as the tabs list, so one pager position indexes both.
     */
    private List<SelledContentChildFragment> fragments = new ArrayList<>();
    private SelledContentChildFragment currentFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_my_bought_fragment, container, false);
        view.findViewById(R.id.my_bought_back).setOnClickListener(this);

        List<PageTab> tabs = new ArrayList<>();
        tabs.add(new PageTab("未付款", BoughtStatus.UNPAID, 0));
        tabs.add(new PageTab("交易中", BoughtStatus.PAID, 0));
        tabs.add(new PageTab("交易成功", BoughtStatus.DEAL_SUCCESS, 0));
        tabs.add(new PageTab("交易失败", BoughtStatus.DEAL_FAILURE, 0));
        // Each child is told its BoughtStatus, so its request asks for that tab's orders.
        for (PageTab tab : tabs) {
            BoughtContentChildFragment fragment = new BoughtContentChildFragment();
            fragment.setSelledStatus(tab.getApiType());
            fragments.add(fragment);
        }
        // For example, tabId 7 or -1 opens the first tab, 未付款.
        if (selectedIndex < 0 || selectedIndex >= tabs.size()) {
            selectedIndex = 0;
        }
        // Runs before the pager exists, so the chosen child is flagged for its first load before
        // it is attached.
        selectTab(selectedIndex);

        MySelledPageAdapter pageAdapter = new MySelledPageAdapter(getChildFragmentManager());
        TabLayoutAdapter<PageTab> tabAdapter = new TabLayoutAdapter<>();
        tabAdapter.setTextSizes(15, 18);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.my_bought_viewpager);
        viewPager.addOnPageChangeListener(new DefaultOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // Every page change reloads the newly selected child's first page.
                currentFragment.loadFirstPage(false);
            }
        });
        // With the limit at the tab count, all four children stay alive, so switching tabs keeps
        // their views.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(pageAdapter);
        PagerTabLayout tabLayout = (PagerTabLayout) view.findViewById(R.id.my_bought_tab_layout);
        tabLayout.setAdapter(tabAdapter);
        tabLayout.setViewPager(viewPager);
        tabAdapter.setTabItems(tabs);
        tabAdapter.notifyDataChanged();
        pageAdapter.setData(tabs, fragments);
        // Moves the pager to the route-selected tab once the adapter holds the fragments.
        viewPager.setCurrentItem(selectedIndex);

        EventBusHelper.register(this);
        return view;
    }

    /**
     * Only the selected tab loads.
     */
    private void selectTab(int index) {
        // An index with no fragment returns null, which leaves the selection unchanged.
        SelledContentChildFragment fragment = AppUtils.getCollectionUtils().getItem(fragments, index);
        if (fragment == null) {
            return;
        }
        selectedIndex = index;
        currentFragment = fragment;
        // The flag stays set on children chosen earlier, because selectTab never clears it.
        currentFragment.setNeedInitialLoad(true);
    }

    private void reloadCurrent() {
        // Guards calls made before onCreateView has picked a tab.
        if (currentFragment != null) {
            currentFragment.loadFirstPage(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadCurrent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view registers again in onCreateView, which keeps the two calls paired.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_bought_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshOrderIfNeed(OrderChangedEvent event) {
        reloadCurrent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        reloadCurrent();
    }
}
