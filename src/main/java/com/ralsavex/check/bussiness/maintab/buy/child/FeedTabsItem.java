/*
 * Hosts the buy page's feed as one full-height row holding a tab strip and a ViewPager, with one
 * FeedFlowFragment per tab, inside a RecyclerAndPagerView parent. handleArgs takes the tab list
 * from the inherited page data. onBindItemView rebuilds the pages only for a new list, reusing
 * fragments cached by tab id; otherwise it just reports a list exposure. onTabSelected activates
 * the chosen fragment, deactivates the previous one, hands the chosen one to the parent's scroll
 * callback and tracks the exposure. Scroll events of every feed list are forwarded to that
 * callback.
 */
package com.ralsavex.check.bussiness.maintab.buy.child;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.DefaultOnPageChangeListener;
import com.ralsavex.check.base.view.irecycler.InnerViewPager;
import com.ralsavex.check.base.view.irecycler.RecyclerAndPagerView;
import com.ralsavex.check.base.view.tab.PagerTabLayout;
import com.ralsavex.check.base.view.tab.TabLayoutAdapter;
import com.ralsavex.check.bussiness.main.event.TabIndexEvent;
import com.ralsavex.check.bussiness.main.fragment.MainContentFragment;
import com.ralsavex.check.bussiness.maintab.buy.adapter.DefaultPageAdapter;
import com.ralsavex.check.bussiness.maintab.buy.model.BuyTabVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 内嵌的ViewPager, 嵌在RecyclerView里面.
 */
public class FeedTabsItem extends BuyPageEventHandler {

    private List<BuyTabVo> tabList;
    private DefaultPageAdapter<FeedFlowFragment> pagerAdapter;
    private List<FeedFlowFragment> fragments;
    /**
     * Fragments keyed by tab id, so a tab that returns in a later list keeps its fragment; this
     * class only adds entries.
     */
    private Map<String, FeedFlowFragment> fragmentCache;

    private View mView;
    private TabLayoutAdapter<BuyTabVo> tabAdapter;
    private InnerViewPager viewPager;

    private RecyclerAndPagerView recyclerPagerView;
    private RecyclerAndPagerView.ScrollableChildCallback scrollCallback;
    /**
     * Index of the active tab, kept across rebuilds, so a new tab list reopens at the same
     * position.
     */
    private int currentTabPos = 0;

    @Override
    public int getItemCount() {
        return !AppUtils.getCollectionUtils().isEmpty(tabList) ? 1 : 0;
    }

    @Override
    public void handleArgs(Object... objects) {
        super.handleArgs(objects);

        List<BuyTabVo> tabs = buyPageVo != null ? buyPageVo.getTabList() : null;
        if(tabList != tabs) {
            hasNewPage = true;
            tabList = tabs;
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();

        fragments = new ArrayList<>();
        fragmentCache = new HashMap<>();

        startLoad(1);
        EventBusHelper.register(this);
    }

    @Override
    public View createItemView(ViewGroup viewGroup) {
        // The parent passed in must be a RecyclerAndPagerView, or this cast fails.
        recyclerPagerView = (RecyclerAndPagerView)viewGroup;
        scrollCallback = recyclerPagerView.getOnScrollableChildCallback();
        mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.b7, viewGroup, false);
        // The height copies the parent's measured height at this moment, which the layout listener
        // below keeps in step later.
        mView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recyclerPagerView.getMeasuredHeight()));

        // keeps the item as high as the parent
        recyclerPagerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Reacts only when the parent's own bottom edge changes, then copies its measured
                // height so the feed row keeps filling the parent.
                if(view == recyclerPagerView && bottom != oldBottom && mView != null) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mView.getLayoutParams();
                    int curHeight = recyclerPagerView.getMeasuredHeight();
                    if(layoutParams == null ) {
                        mView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, curHeight));
                    } else {
                        layoutParams.height = curHeight;
                        mView.setLayoutParams(layoutParams);
                    }
                }
            }
        });

        pagerAdapter = new DefaultPageAdapter<>(getFragmentManager());

        viewPager = (InnerViewPager)mView.findViewById(R.id.de);
        // Removing first leaves a single registration of this listener on the pager.
        viewPager.removeOnPageChangeListener(mOnPageChangeListener);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        viewPager.setAdapter(pagerAdapter);

        tabAdapter = new TabLayoutAdapter<>();
        tabAdapter.setTextSizes(14, 19);

        PagerTabLayout tabsView = (PagerTabLayout)mView.findViewById(R.id.dd);
        tabsView.setAdapter(tabAdapter);
        tabsView.setViewPager(viewPager);

        return mView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabIndexEvent event) {
        // List exposure is tracked whenever the main tab switches to the buy tab.
        if(event != null && event.getIndex() == MainContentFragment.TAB_BUY) {
            LegoUtil.trackWithParams("BuyerPage", "ListShow");
        }
    }

    @Override
    public void onBindItemView(View view) {
        // Without a new list the existing pages stay, and only a ListShow for the current tab is
        // tracked.
        if(!hasNewPage) {
            reportListShow();
            return;
        }

        hasNewPage = false;

        // hasNewPage is already cleared here, so an empty list leaves the previous pages and tabs
        // untouched.
        if(tabList == null || AppUtils.getCollectionUtils().isEmpty(tabList)) {
            return;
        }

        fragments.clear();

        int num = tabList.size();
        for(int i=0; i<num; i++) {
            BuyTabVo vo = tabList.get(i);
            FeedFlowFragment feedFragment = fragmentCache.get(vo.getTabId());
            if(feedFragment == null) {
                feedFragment = new FeedFlowFragment();
                fragmentCache.put(vo.getTabId(), feedFragment);
            }

            // Each fragment starts deactivated. resetFeed gets true for every tab except the one
            // at currentTabPos, and onTabSelected below activates that one.
            feedFragment.deactivate();
            feedFragment.resetFeed(currentTabPos != i);

            feedFragment.setOnScrollListener(scrollListener);
            feedFragment.setTabVo(vo);
            feedFragment.setRecyclerView(recyclerPagerView);
            fragments.add(feedFragment);
        }

        tabAdapter.setTabItems(tabList);
        // The offscreen limit equals the tab count, so the pager keeps every page's fragment alive
        // rather than releasing distant ones.
        viewPager.setOffscreenPageLimit(num);
        pagerAdapter.setData(fragments);
        viewPager.setCurrentItem(currentTabPos);
        // Called directly because the pager may already sit at currentTabPos; the call activates
        // that fragment and tracks the exposure.
        onTabSelected(currentTabPos);
    }

    /**
     * Attached to every feed fragment; it passes scroll changes on to the parent's callback when
     * one was supplied.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if(scrollCallback != null) {
                scrollCallback.onScrolled(recyclerView, dx, dy);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if(scrollCallback != null) {
                scrollCallback.onScrollStateChanged(recyclerView, newState);
            }
        }
    };

    private void onTabSelected(int position) {
        // Positions with no fragment, including any position when the list is empty, are ignored.
        FeedFlowFragment fragment = AppUtils.getCollectionUtils().getItem(fragments, position);
        if(fragment == null) {
            return;
        }

        if(scrollCallback != null) {
            scrollCallback.onScrollableChildAttached(fragment);
        }

        fragment.activate();

        // When position equals currentTabPos, as after a rebuild, nothing is deactivated.
        if(currentTabPos != position) {
            FeedFlowFragment lastFragment = AppUtils.getCollectionUtils().getItem(fragments, currentTabPos);
            if(lastFragment != null) {
                lastFragment.deactivate();
            }
            currentTabPos = position;
        }

        reportListShow();
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new DefaultOnPageChangeListener(){

        @Override
        public void onPageSelected(int position) {
            onTabSelected(position);

            // The new page's list is scrolled back to its first item only when the parent reports
            // the child shown and not at its top, and itself not at its bottom.
            if(!recyclerPagerView.isChildShown() || recyclerPagerView.isChildAtTop() || recyclerPagerView.isParentAtBottom()) {
                return;
            }

            FeedFlowFragment fragment = AppUtils.getCollectionUtils().getItem(fragments, position);
            if(fragment != null) {
                fragment.getChildRecyclerView().scrollToPosition(0);
            }
        }
    };

    private void reportListShow() {
        // The tab id is empty when currentTabPos has no tab in the list.
        BuyTabVo vo = AppUtils.getCollectionUtils().getItem(tabList, currentTabPos);
        LegoUtil.trackWithParams("BuyerPage", "ListShow",
                "tabId", vo != null ? vo.getTabId() : "", "tabPos", String.valueOf(currentTabPos));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here in onDestroyView, while registration happens in onPrepareView.
        EventBusHelper.unregister(this);
    }

    @Override
    public boolean isNecessary() {
        return false;
    }
}
