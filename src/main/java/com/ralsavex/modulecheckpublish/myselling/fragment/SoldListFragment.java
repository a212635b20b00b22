/*
 * Shows two tab pages, on shelves and off shelves, inside a row of an outer RecyclerAndPagerView,
 * and keeps the ViewPager as tall as the outer list. createItemView inflates the layout, links the
 * tab layout to the ViewPager and calls initTabs, which builds one SellingContentChildFragment per
 * tab. selectPage makes the chosen child currentFragment and reports it to the outer view's scroll
 * callback. Page selection, resume and account-change events then refresh that child. Keyword
 * changes are stored and pushed to every child, and each child's scroll events are forwarded to
 * the outer view.
 */
package com.ralsavex.modulecheckpublish.myselling.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.DefaultOnPageChangeListener;
import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.view.irecycler.RecyclerAndPagerView;
import com.ralsavex.check.base.view.tab.PagerTabLayout;
import com.ralsavex.check.base.view.tab.TabLayoutAdapter;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.myselling.adapter.SellingPageAdapter;
import com.ralsavex.modulecheckpublish.myselling.model.PageTab;
import com.ralsavex.modulecheckpublish.myselling.model.SellingStatus;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoldListFragment extends SectionNekoChild {

	private View mView;
	private RecyclerAndPagerView recyclerPager;
	private RecyclerAndPagerView.ScrollableChildCallback scrollCallback;

	private PagerTabLayout tabLayout;
	private TabLayoutAdapter<PageTab> tabAdapter;
	private ViewPager viewPager;
	private SellingPageAdapter pagerAdapter;
	private List<PageTab> tabs;

	/**
	 * Child pages in tab order: index i serves tabs.get(i), and the pager adapter and every index
	 * lookup rely on that match.
	 */
	private List<SellingContentChildFragment> childFragments = new ArrayList<>();
	private SellingContentChildFragment currentFragment = null;
	/**
	 * Tab index to show; handleArgs sets it from outside, and selectCurrentPage resets it to 0
	 * when it is out of range.
	 */
	private int selectedIndex;
	/**
	 * Kept so that children built later in initTabs start with the latest keyword.
	 */
	private String keyword;

	@Override
	public void handleArgs(Object...args) {
		super.handleArgs(args);
		// The second argument is the tab index. For example, args {x, "1"} while index 0 is
		// selected sets selectedIndex to 1 and raises visible, so the next onBindItemView switches
		// to the second tab; an equal index leaves the flag untouched.
		if (args != null && args.length >= 2) {
			int index = AppUtils.getNumberParser().parseInt(String.valueOf(args[1]));
			if (selectedIndex != index) {
				visible = true;
				selectedIndex = index;
			}
		}
	}

	/**
	 * Stores the keyword and passes it to each non-null child, telling each one whether it is
	 * currentFragment.
	 */
	public void updateKeyword(String keyword) {
		this.keyword = keyword;
		int len = AppUtils.getCollectionUtils().getSize(childFragments);
		SellingContentChildFragment fragment;
		for (int i = 0; i < len; i++) {
			fragment = AppUtils.getCollectionUtils().getItem(childFragments, i);
			if (fragment == null) {
				continue;
			}
			fragment.updateKeyword(currentFragment == fragment, this.keyword);
		}
	}

	@Override
	public void onPrepareView() {
		super.onPrepareView();
		// Registered here and unregistered in onDestroyView, so AccountChangedEvent refreshes only
		// between the two.
		EventBusHelper.register(this);
		startLoad(1);
	}

	@Override
	public View createItemView(ViewGroup parent) {
		// The parent must be a RecyclerAndPagerView or this cast throws; its scroll callback is
		// captured for later use by selectPage.
		recyclerPager = (RecyclerAndPagerView) parent;
		scrollCallback = recyclerPager.getOnScrollableChildCallback();
		// 外层列表和当前子列表都在顶部时拦截滑动事件
		recyclerPager.setScrollInterceptor(new RecyclerAndPagerView.ScrollInterceptor() {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				final int action = event.getAction();
				// Only move events can be taken; every other action passes through, and with no
				// current child or no child list nothing is intercepted.
				if (action != MotionEvent.ACTION_MOVE) {
					return false;
				}

				if (currentFragment == null) {
					return false;
				}

				return RecyclerScrollUtils.isScrolledToTop(recyclerPager) &&
						currentFragment.getChildRecyclerView() != null && RecyclerScrollUtils.isScrolledToTop(currentFragment.getChildRecyclerView());
			}

			@Override
			public boolean onPreFling(View target, float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
				return false;
			}

			@Override
			public void onTouchUp() {
			}
		});
		mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_fragment_my_selling_content_list, parent, false);
		// The page starts as tall as the outer list's measured height; the listener below keeps
		// the two in step.
		mView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, recyclerPager.getMeasuredHeight()));
		// recycler高度变化的时候 同步修改本viewpager的高度
		recyclerPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (v != recyclerPager) {
					return;
				}

				// Only a change of the bottom edge resizes the page: an outer list growing from
				// 1200 to 1400 px sets the page height to 1400, and missing LayoutParams are
				// replaced with new ones.
				if (bottom != oldBottom && mView != null) {
					RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mView.getLayoutParams();
					final int height = recyclerPager.getMeasuredHeight();
					if (layoutParams == null) {
						mView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
					} else {
						layoutParams.height = height;
						mView.setLayoutParams(layoutParams);
					}
				}
			}
		});

		// Adapters and views are set up before initTabs, which reads tabAdapter, viewPager,
		// pagerAdapter and recyclerPager.
		pagerAdapter = new SellingPageAdapter(getFragmentManager());
		tabAdapter = new TabLayoutAdapter<>();
		tabAdapter.setTextSizes(15, 18);
		viewPager = (ViewPager) mView.findViewById(R.id.my_selling_viewpager);
		// 防止重复添加
		viewPager.removeOnPageChangeListener(mOnPageChangeListener);
		viewPager.addOnPageChangeListener(mOnPageChangeListener);
		viewPager.setAdapter(pagerAdapter);
		tabLayout = (PagerTabLayout) mView.findViewById(R.id.my_selling_tab_layout);
		tabLayout.setAdapter(tabAdapter);
		tabLayout.setViewPager(viewPager);
		initTabs();
		return mView;
	}

	@Override
	public void onBindItemView(View view) {
		super.onBindItemView(view);
		// A pending index from handleArgs is applied once on bind, then the flag is cleared.
		if (visible) {
			visible = false;
			selectCurrentPage();
		}
	}

	/**
	 * Builds two tabs whose apiType comes from SellingStatus and one child per tab. Each child
	 * gets the scroll forwarder, the outer list and the current keyword, and uses the tab's
	 * apiType as its tab id.
	 */
	private void initTabs() {
		tabs = new ArrayList<>();
		tabs.add(new PageTab(AppUtils.getAppProvider().getString(R.string.check_publish_my_selling_tab_selling), SellingStatus.ON_SHELVES, 0));
		tabs.add(new PageTab(AppUtils.getAppProvider().getString(R.string.check_publish_my_selling_tab_offshelves), SellingStatus.OFF_SHELVES, 0));
		final int size = tabs.size();
		// Cleared first so that rebuilding the view does not leave stale children beside the new
		// ones.
		childFragments.clear();
		for (int i = 0; i < size; i++) {
			SellingContentChildFragment fragment = new SellingContentChildFragment();
			fragment.setOnScrollListener(scrollListener);
			fragment.setTabId(tabs.get(i).getApiType());
			fragment.setRecyclerView(recyclerPager);
			fragment.updateKeyword(false, keyword);
			childFragments.add(fragment);
		}
		tabAdapter.setTabItems(tabs);
		tabAdapter.notifyDataChanged();
		// Each newly selected page reloads its data, in addition to the selection handling in
		// mOnPageChangeListener.
		viewPager.addOnPageChangeListener(new DefaultOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				SellingContentChildFragment fragment = AppUtils.getCollectionUtils().getItem(childFragments, position);
				if (fragment != null) {
					fragment.refreshData(false);
				}
			}
		});
		// With the limit equal to the tab count (2), both pages stay alive across tab switches.
		viewPager.setOffscreenPageLimit(size);
		pagerAdapter.setData(tabs, childFragments);
		selectCurrentPage();
	}

	private void selectCurrentPage() {
		// With two tabs, -1 or 5 become 0, while 1 stays 1.
		if (selectedIndex < 0 || selectedIndex >= AppUtils.getCollectionUtils().getSize(tabs)) {
			selectedIndex = 0;
		}
		// selectPage runs directly, so currentFragment is set without relying on the pager's
		// selection callback.
		selectPage(selectedIndex);
		viewPager.setCurrentItem(selectedIndex);
	}

	/**
	 * Records the index even when no child exists there. Otherwise it attaches that child to the
	 * outer view's scroll callback, makes it currentFragment and turns on its auto load.
	 */
	private void selectPage(int index) {
		this.selectedIndex = index;
		SellingContentChildFragment fragment = AppUtils.getCollectionUtils().getItem(childFragments, index);
		if (fragment == null) {
			return;
		}
		if (scrollCallback != null) {
			scrollCallback.onScrollableChildAttached(fragment);
		}
		currentFragment = fragment;
		currentFragment.setAutoLoad(true);
	}

	/**
	 * Given to every child in initTabs; forwards state changes and scroll deltas from a child's
	 * list to the outer view's callback when one is present.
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

	@Override
	public void onResume() {
		super.onResume();
		// Only the current child reloads here and on account change; the others refresh when their
		// page is selected.
		if (currentFragment != null) {
			currentFragment.refreshData(false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBusHelper.unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AccountChangedEvent accountChangedEvent) {
		if (currentFragment != null) {
			currentFragment.refreshData(false);
		}
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new DefaultOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectPage(position);
			// After a tab switch, the new child's list is scrolled back to its first item when the
			// child area is shown, the child is not at its top and the outer view is not at its
			// bottom.
			if (recyclerPager.isChildShown() && !recyclerPager.isChildAtTop() && !recyclerPager.isParentAtBottom()) {
				childFragments.get(position).getChildRecyclerView().scrollToPosition(0);
			}
		}
	};
}
