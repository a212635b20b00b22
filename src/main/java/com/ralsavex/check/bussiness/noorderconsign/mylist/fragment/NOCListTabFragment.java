/*
 * Shows the no-order consign list as a single item inside a RecyclerAndPagerView: a tab strip over
 * a ViewPager, with one content child fragment per tab. createItemView inflates the layout and
 * installs a touch interceptor, so the outer list takes a drag only when it and the current child
 * list are both at the top; setupPages then builds the children and restoreSelection applies
 * currentPosition. selectPage keeps currentFragment as the single active child and attaches it to
 * the outer scroll callback. handleArgs may move currentPosition and set the visible flag, so the
 * next onBindItemView re-applies the selection. Keyword changes, resume, consign events and
 * account changes reload children.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.DefaultOnPageChangeListener;
import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.view.irecycler.RecyclerAndPagerView;
import com.ralsavex.check.base.view.tab.PagerTabLayout;
import com.ralsavex.check.base.view.tab.TabLayoutAdapter;
import com.ralsavex.check.bussiness.noorderconsign.detail.model.ConsignIdModel;
import com.ralsavex.check.bussiness.noorderconsign.mylist.adapter.NOCListPageAdapter;
import com.ralsavex.check.bussiness.voucher.vo.PageTab;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NOCListTabFragment extends SectionNekoChild {
    private RecyclerAndPagerView recyclerPager;
    private PagerTabLayout tabLayout;
    private TabLayoutAdapter<PageTab> tabAdapter;
    private ViewPager viewPager;
    private NOCListPageAdapter pageAdapter;
    private RecyclerAndPagerView.ScrollableChildCallback scrollCallback;
    /**
     * Index into both tabs and childFragments; restoreSelection resets any out-of-range value to
     * 0.
     */
    private int currentPosition = 0;
    private View mView;
    private List<NOCListContentChildFragment> childFragments = new ArrayList<>();
    /**
     * 由于页面可能存在多个ChildFragment，同一个时刻只能有一个可见
     * 本成员变量赋值为当前可见的ChildFragment
     */
    private NOCListContentChildFragment currentFragment = null;
    private List<PageTab> tabs = new ArrayList<>();
    private String keyword;

    public NOCListTabFragment() {
        // Insertion order fixes page order: handleArgs matches args[1] against getTabId, and
        // setupPages passes getApiType to each child as its consign status.
        tabs.add(new PageTab("待发货", "0", 1));
        tabs.add(new PageTab("已发货", "1", 2));
        tabs.add(new PageTab("寄存失败", "2", 3));
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        if (null == args || args.length < 2) {
            return;
        }

        // args[1] goes through int and back to String before matching, e.g. "1" becomes 1 and then
        // "1", which selects index 1; with no match targetIndex stays 0, and with duplicate ids
        // the last match wins.
        final int tabId = AppUtils.getNumberParser().parseInt(String.valueOf(args[1]));
        int targetIndex = 0;

        for (int i = 0; i < tabs.size(); i++) {
            if (AppUtils.getToolUtils().isEqual(tabs.get(i).getTabId(), String.valueOf(tabId))) {
                targetIndex = i;
            }
        }

        // Only a real change sets visible, which makes onBindItemView call restoreSelection once
        // the item is bound.
        if (currentPosition != targetIndex) {
            currentPosition = targetIndex;
            visible = true;
        }
    }


    /**
     * The keyword is stored for pages that setupPages builds later and pushed to every existing
     * child, with true passed only for the child that is currentFragment.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        int pageCount = AppUtils.getCollectionUtils().getSize(childFragments);
        for (int i = 0; i < pageCount; i++) {
            NOCListContentChildFragment fragment = AppUtils.getCollectionUtils().getItem(childFragments, i);
            if (fragment != null) {
                fragment.reloadWithKeyword(currentFragment == fragment, keyword);
            }
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
        // Balanced by the unregister in onDestroyView, so the Subscribe handlers below run only
        // while the view exists.
        EventBusHelper.register(this);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        // The parent must be a RecyclerAndPagerView or this cast throws; its callback receives the
        // child scroll events forwarded by scrollListener.
        recyclerPager = (RecyclerAndPagerView) parent;
        scrollCallback = recyclerPager.getOnScrollableChildCallback();
        recyclerPager.setScrollInterceptor(new RecyclerAndPagerView.ScrollInterceptor() {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Only move events are considered, and only with a current child; the outer view
                // intercepts when it and the child list are both at the top, and returns false
                // when the child has no list yet.
                if (ev.getAction() == MotionEvent.ACTION_MOVE && currentFragment != null) {
                    return RecyclerScrollUtils.isScrolledToTop(recyclerPager)
                            && currentFragment.getChildRecyclerView() != null
                            && RecyclerScrollUtils.isScrolledToTop(currentFragment.getChildRecyclerView());
                }

                return false;
            }

            @Override
            public boolean onNestedPreScroll(View recyclerView, int dx, int dy, int[] consumed) {
                return false;
            }

            @Override
            public boolean onPreFling(View recyclerView, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onTouchUp() {
            }
        });

        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.j5, parent, false);

        // The item is as tall as the outer view, so the tab pages fill its viewport; the listener
        // below resizes it whenever the outer view's bottom edge moves.
        mView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recyclerPager.getMeasuredHeight()));
        recyclerPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == recyclerPager && bottom != oldBottom && mView != null) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mView.getLayoutParams();
                    int mHeight = recyclerPager.getMeasuredHeight();
                    if (params == null) {
                        mView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                    } else {
                        params.height = mHeight;
                        mView.setLayoutParams(params);
                    }
                }
            }
        });

        pageAdapter = new NOCListPageAdapter(getFragmentManager());
        tabAdapter = new TabLayoutAdapter<>();
        tabAdapter.setTextSizes(15, 18);

        viewPager = (ViewPager) mView.findViewById(R.id.yv);
        // Removing first prevents a duplicate registration if createItemView runs again on the
        // same pager.
        viewPager.removeOnPageChangeListener(mOnPageChangeListener);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        viewPager.setAdapter(pageAdapter);
        tabLayout = (PagerTabLayout) mView.findViewById(R.id.yu);
        tabLayout.setAdapter(tabAdapter);
        tabLayout.setViewPager(viewPager);
        // Must run after the pager, both adapters and recyclerPager are assigned, because
        // setupPages uses all of them.
        setupPages();
        return mView;
    }

    @Override
    public void onBindItemView(View view) {
        super.onBindItemView(view);
        if (visible) {
            // The flag is cleared before restoring, so the pending selection from handleArgs is
            // applied only once.
            visible = false;
            restoreSelection();
        }
    }

    private void setupPages() {
        int pageCount = tabs.size();
        // Each call discards the previous children and creates fresh fragments.
        childFragments.clear();
        for (int i = 0; i < pageCount; i++) {
            NOCListContentChildFragment fragment = new NOCListContentChildFragment();
            fragment.setConsignStatus(tabs.get(i).getApiType());
            fragment.setOnScrollListener(scrollListener);
            fragment.setRecyclerView(recyclerPager);
            // Passes false because no child is current yet; selection happens in restoreSelection
            // at the end.
            fragment.reloadWithKeyword(false, keyword);
            childFragments.add(fragment);
        }
        tabAdapter.setTabItems(tabs);

        // A second listener, added on every setupPages call, reloads the newly selected page,
        // while mOnPageChangeListener handles the selection itself.
        viewPager.addOnPageChangeListener(new DefaultOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NOCListContentChildFragment fragment = AppUtils.getCollectionUtils().getItem(childFragments, position);
                if (null != fragment) {
                    fragment.reload(false);
                }
            }
        });
        // A limit equal to the page count (3 here) keeps every tab's fragment alive offscreen.
        viewPager.setOffscreenPageLimit(pageCount);
        pageAdapter.setData(tabs, childFragments);
        restoreSelection();
    }

    private void restoreSelection() {
        // Clamps a bad index, e.g. 5 with three tabs becomes 0.
        if (currentPosition < 0 || currentPosition >= AppUtils.getCollectionUtils().getSize(tabs)) {
            currentPosition = 0;
        }
        // selectPage is called directly because setCurrentItem with the already-current index does
        // not dispatch onPageSelected, which would leave currentFragment unset.
        selectPage(currentPosition);
        viewPager.setCurrentItem(currentPosition);
    }

    private void selectPage(int position) {
        this.currentPosition = position;
        // If no child exists at this position, currentPosition is still updated but the active
        // child stays unchanged.
        NOCListContentChildFragment fragment = AppUtils.getCollectionUtils().getItem(childFragments, position);
        if (null == fragment) {
            return;
        }
        if (null != scrollCallback) {
            scrollCallback.onScrollableChildAttached(fragment);
        }

        // Deactivates the previous child only when it differs, so exactly one child stays active.
        if (null != currentFragment && currentFragment != fragment) {
            currentFragment.setPageActive(false);
        }
        currentFragment = fragment;
        currentFragment.setPageActive(true);

        PageTab tab = AppUtils.getCollectionUtils().getItem(tabs, currentPosition);
        // Logs the shown tab's id, or an empty id if the position has no tab.
        LegoUtil.trackWithParams("NoOrderConsignListPage", "TabShow", "tabId", tab == null ? "" : tab
                .getTabId());
    }

    /**
     * Shared by every child list, so whichever child scrolls reports to the outer view's callback.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (null != scrollCallback) {
                scrollCallback.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (null != scrollCallback) {
                scrollCallback.onScrolled(recyclerView, dx, dy);
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new DefaultOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectPage(position);

            // When the outer view shows the child area without the child at top and the outer view
            // not at the bottom, the new page's list is jumped to its first row.
            if (recyclerPager.isChildShown() && !recyclerPager.isChildAtTop() && !recyclerPager.isParentAtBottom()) {
                childFragments.get(position).getChildRecyclerView().scrollToPosition(0);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page reloads on resume; the other pages reload when they are selected.
        if (null != currentFragment) {
            currentFragment.reload(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    /**
     * 通知子TAB刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshConsignIfNeed(ConsignIdModel m) {
        // Events without a consign id are ignored; otherwise only the visible page reloads.
        if (m == null || TextUtils.isEmpty(m.getConsignId())) {
            return;
        }
        if (currentFragment != null) {
            currentFragment.reload(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        // An account change reloads only the current page; other pages reload when the user
        // switches to them.
        if (currentFragment != null) {
            currentFragment.reload(false);
        }
    }
}
