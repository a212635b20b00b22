/*
 * Shows the seller's orders as a pager of four status tabs inside a parent RecyclerAndPagerView,
 * with one SelledContentChildFragment per tab. createItemView takes the parent and its scroll
 * callback, inflates the pager, and then builds the tabs, so it must run before any tab can be
 * selected. selectTab records the index and makes that tab's fragment the parent's scrollable
 * child. Each child list's scroll events are relayed to the parent, and the parent only takes over
 * a move gesture when both lists are at the top. Resume, a payment notice, an order change and an
 * account change each reload only the current tab's first page.
 */
package com.ralsavex.check.bussiness.myselled.fragment;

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
import com.ralsavex.check.bussiness.myselled.adapter.MySelledPageAdapter;
import com.ralsavex.check.bussiness.myselled.model.SelledStatus;
import com.ralsavex.check.bussiness.voucher.vo.PageTab;
import com.ralsavex.checkorder.remote.ConfirmRemoteService;
import com.ralsavex.checkorder.orderdetail.model.OrderChangedEvent;
import com.ralsavex.remotecaller.RemoteCallerHub;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySelledFragment extends SectionNekoChild implements ConfirmRemoteService {

    /**
     * Kept so that fragments built later in initTabs get the same keyword as the ones setSearchKey
     * has already updated.
     */
    private String searchKey;
    private MySelledPageAdapter pageAdapter;
    private TabLayoutAdapter<PageTab> tabAdapter;
    private PagerTabLayout tabLayout;
    private ViewPager viewPager;
    private List<PageTab> tabs;
    /**
     * Holds one fragment per tab, in the same order as tabs, so a pager position, a tab index and
     * a list index all name the same page.
     */
    private List<SelledContentChildFragment> fragments = new ArrayList<>();
    /**
     * Stays null until selectTab finds a fragment; every reload path and the touch interceptor do
     * nothing while it is null.
     */
    private SelledContentChildFragment currentFragment = null;
    /**
     * Taken from the parent in createItemView and null before that, which is why each use checks
     * it.
     */
    private RecyclerAndPagerView.ScrollableChildCallback scrollCallback;
    /**
     * Shared by all four child fragments; it forwards their list scrolling to the parent's
     * callback so the parent can coordinate the nested scroll.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (scrollCallback != null) {
                scrollCallback.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrollCallback != null) {
                scrollCallback.onScrolled(recyclerView, dx, dy);
            }
        }
    };
    /**
     * 当前被选择的父RecyclerView
     */
    private RecyclerAndPagerView listView;
    /**
     * 当前被选择的tab
     */
    private int selectedIndex;
    private View mView;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new DefaultOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // When the child area is shown and the old list is scrolled down while the parent is
            // not at its bottom, the newly selected list is reset to its first item.
            if (listView.isChildShown() && !listView.isChildAtTop() && !listView.isParentAtBottom()) {
                fragments.get(position).getChildRecyclerView().scrollToPosition(0);
            }
        }
    };

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);

        // The second argument is parsed as the tab index. Only a change sets visible, and the next
        // onBindItemView then applies it. For example, args whose second item is "2" while index 0
        // is current give selectedIndex 2, which is "交易成功" after binding.
        if (args != null && args.length >= 2) {
            int selectedIndex = AppUtils.getNumberParser().toInt(args[1]);
            if (this.selectedIndex != selectedIndex) {
                visible = true;
                this.selectedIndex = selectedIndex;
            }
        }
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        // Every non-null tab gets the new keyword, but only the fragment that is currentFragment
        // receives true as its first argument.
        for (int position = 0, length = AppUtils.getCollectionUtils().getSize(fragments); position < length; position++) {
            SelledContentChildFragment fragment = AppUtils.getCollectionUtils().getItem(fragments, position);
            if (fragment == null) {
                continue;
            }
            fragment.refreshWithKeyword(currentFragment == fragment, this.searchKey);
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        // Registering here lets the @Subscribe handlers and notifyPay fire; onDestroyView undoes
        // both registrations.
        EventBusHelper.register(this);
        RemoteCallerHub.getInstance().register(this);
        startLoad(1); // 拉取数据
    }

    @Override
    public View createItemView(ViewGroup parent) {
        // The parent must be a RecyclerAndPagerView, or this cast throws.
        listView = (RecyclerAndPagerView) parent;
        scrollCallback = listView.getOnScrollableChildCallback();

        listView.setScrollInterceptor(new RecyclerAndPagerView.ScrollInterceptor() {
            @Override
            public void onTouchUp() {
                // this method is no need to implement
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                int action = event.getAction();
                // Only move events are considered, and only once a tab is current.
                if (action != MotionEvent.ACTION_MOVE || currentFragment == null) {
                    return false;
                }
                // Returns true only when both the parent list and the current child list are
                // scrolled to the top.
                return RecyclerScrollUtils.isScrolledToTop(listView) && currentFragment.getChildRecyclerView() != null
                        && RecyclerScrollUtils.isScrolledToTop(currentFragment.getChildRecyclerView());
            }

            @Override
            public boolean onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                // this method is no need to implement
                return false;
            }

            @Override
            public boolean onPreFling(View target, float velocityX, float velocityY) {
                // this method is no need to implement
                return false;
            }
        });
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.j5, parent, false);
        // The item is as tall as the parent's measured height, which is 0 if the parent has not
        // been measured yet; the listener below resizes it when the parent's bottom edge moves.
        mView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, listView.getMeasuredHeight()));
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (view != listView) {
                    return;
                }
                // Only a change of the bottom edge triggers a resize; for example, a parent
                // shrinking from 1000 to 800 pixels with the same top moves its bottom.
                if (bottom == oldBottom) {
                    return;
                }
                if (mView == null) {
                    return;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mView.getLayoutParams();
                int height = listView.getMeasuredHeight();
                if (params == null) {
                    mView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
                    return;
                }
                params.height = height;
                mView.setLayoutParams(params);
            }
        });

        pageAdapter = new MySelledPageAdapter(getFragmentManager()); // 页面内容适配器
        tabAdapter = new TabLayoutAdapter<>(); // 标签适配器
        tabAdapter.setTextSizes(15, 18);

        viewPager = (ViewPager) mView.findViewById(R.id.yv);
        // Removing first means this listener is attached to the pager at most once.
        viewPager.removeOnPageChangeListener(mOnPageChangeListener); // 移除原有监听器
        viewPager.addOnPageChangeListener(mOnPageChangeListener); // 添加监听器
        viewPager.setAdapter(pageAdapter);

        tabLayout = (PagerTabLayout) mView.findViewById(R.id.yu);
        tabLayout.setAdapter(tabAdapter);
        tabLayout.setViewPager(viewPager); // 关联Pager和Layout
        // Must come after viewPager, both adapters and listView are set, because initTabs uses all
        // of them.
        initTabs(); // 初始化tab

        return mView;
    }

    @Override
    public void onBindItemView(View view) {
        super.onBindItemView(view);
        // Clearing visible means the selection from handleArgs is applied once, and later rebinds
        // keep the tab the user chose.
        if (visible) {
            visible = false;
            restoreSelection();
        }
    }

    /**
     * 初始化tab
     */
    private void initTabs() {
        tabs = new ArrayList<>();
        // The second PageTab argument is the api type.
        tabs.add(new PageTab("未发货", SelledStatus.UNSHIPPED, 0));
        tabs.add(new PageTab("已发货", SelledStatus.SHIPPED, 0));
        tabs.add(new PageTab("交易成功", SelledStatus.DEAL_SUCCESS, 0));
        tabs.add(new PageTab("交易失败", SelledStatus.DEAL_FAILURE, 0));
        int tabSize = tabs.size();
        // Each fragment gets its tab's status as the api type, the parent list, the shared scroll
        // listener and the current keyword, passed with false because no tab is current yet.
        for (int i = 0; i < tabSize; i++) {
            SelledContentChildFragment fragment = new SelledContentChildFragment();
            fragment.setOnScrollListener(scrollListener);
            fragment.setSelledStatus(tabs.get(i).getApiType());
            fragment.setRecyclerView(listView);
            fragment.refreshWithKeyword(false, searchKey);
            fragments.add(fragment);
        }

        tabAdapter.setTabItems(tabs);
        tabAdapter.notifyDataChanged();

        // This listener is added after mOnPageChangeListener, and ViewPager notifies listeners in
        // the order they were added, so selectTab has already flagged the fragment before its
        // first page loads.
        viewPager.addOnPageChangeListener(new DefaultOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SelledContentChildFragment fragment = AppUtils.getCollectionUtils().getItem(fragments, position);
                if(fragment != null){
                    fragment.loadFirstPage(false);
                }
            }
        });
        // A limit equal to the tab count, 4, keeps every page alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(tabSize); // 预加载设置
        pageAdapter.setData(tabs, fragments);
        // Applies the pending selectedIndex, which is 0 by default or the value set in handleArgs.
        restoreSelection();
    }

    /**
     * 进行tab定位
     */
    private void restoreSelection() {
        int size = AppUtils.getCollectionUtils().getSize(tabs);
        // An index outside the tab range is reset to 0; for example, 5 with four tabs selects
        // "未发货".
        if (selectedIndex < 0 || selectedIndex >= size) {
            selectedIndex = 0;
        }
        // selectTab is called directly as well, so currentFragment is set without depending on the
        // pager reporting a page change.
        selectTab(selectedIndex);
        viewPager.setCurrentItem(selectedIndex); // 设置子view
    }

    /**
     * 选择tab
     */
    private void selectTab(int selectedIndex) {
        // The index is stored even when no fragment exists at that position, in which case the
        // method returns without changing currentFragment.
        this.selectedIndex = selectedIndex;
        SelledContentChildFragment fragment = AppUtils.getCollectionUtils().getItem(fragments, selectedIndex);
        if (fragment == null) {
            return;
        }
        if (scrollCallback != null) {
            // Tells the parent which child list it now scrolls together with.
            scrollCallback.onScrollableChildAttached(fragment);
        }
        currentFragment = fragment;
        currentFragment.setNeedInitialLoad(true);
    }

    @Override
    public void onResume() {
        // Reloads only the visible tab; the other tabs keep their data until they are selected.
        super.onResume();
        if (currentFragment != null) {
            currentFragment.loadFirstPage(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        RemoteCallerHub.getInstance().unregister(this);
    }

    @Override
    public void notifyPay(String orderId) {
        // Empty order ids are ignored; any other payment notice reloads only the current tab.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (currentFragment != null) {
            currentFragment.loadFirstPage(false);
        }
    }

    /**
     * 如果需要，刷新订单
     *
     * @param event 订单修改事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshOrderIfNeed(OrderChangedEvent event) {
        // Events that are null or carry no order id are ignored. Subscribed on the main thread, so
        // the reload runs on the UI thread.
        if (event == null || TextUtils.isEmpty(event.getOrderId())) {
            return;
        }
        if (currentFragment != null) {
            currentFragment.loadFirstPage(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        // Any account change reloads the current tab, whatever the event holds.
        if (currentFragment != null) {
            currentFragment.loadFirstPage(false);
        }
    }
}
