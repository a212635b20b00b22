/*
 * Base fragment that inflates a pull-to-refresh list and turns two gestures into loads: pulling
 * down calls startRefresh, and scrolling until the last data row or a footer is visible calls
 * loadNextPage and shows the loading footer. The busy flag ties them together, because both calls
 * set it and scroll-triggered loads are ignored while it is set. Overriders clear it with
 * setIdle(true) when their load is done. In onCreateView, initRecyclerView must run before
 * initLoadMoreProxy, because the proxy attaches its footer to recyclerView.
 */
package com.ralsavex.base.page.pulltorefresh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.R;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.uilib.common.BaseRecyclerView;
import com.ralsavex.uilib.pulltorefresh.PullToRefreshBase;
import com.ralsavex.uilib.pulltorefresh.PullToRefreshRecyclerView;
import com.ralsavex.uilib.swipemenu.SwipeMenuRecyclerView;
import com.ralsavex.util.device.AppUtils;

public abstract class PullToRefreshBaseFragmentV3 extends BaseFragment {

	private View rootView;
	private PullToRefreshRecyclerView pullToRefreshView;
	private SwipeMenuRecyclerView recyclerView;
	private ViewStub emptyPromptStub;
	private View emptyPromptView;

	protected boolean busy = false;
	private boolean refreshEnabled = true;
	protected RecyclerViewLoadMoreProxy loadMoreProxy;

	/**
	 * 布局id
	 */
	protected int getLayoutId() {
		return R.layout.fragment_ptr_with_swipe_rv;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		pullToRefreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.ptr_recycler_view);

		//空数据 提示
		emptyPromptStub = (ViewStub) rootView.findViewById(R.id.viewstub_empty_prompt);

		initRecyclerView();
		initLoadMoreProxy();
		return rootView;
	}

	protected void initRecyclerView() {
		pullToRefreshView.setOnRefreshListener(refreshListener);
		recyclerView = pullToRefreshView.getRefreshableView();
		recyclerView.setBackgroundColor(AppUtils.getAppProvider().getColor(R.color.zzGrayColorForBackground));
		recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
		recyclerView.setVerticalFadingEdgeEnabled(false);
		recyclerView.addOnScrollListener(scrollListener);
	}

	protected void initLoadMoreProxy() {
		// The list itself is the footer host, and true selects the no-more-data image layout in
		// addition to the loading layout.
		loadMoreProxy = new RecyclerViewLoadMoreProxy(recyclerView, true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		emptyPromptStub = null;
		emptyPromptView = null;
		pullToRefreshView = null;
		recyclerView = null;
	}

	/**
	 * 下拉刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener<SwipeMenuRecyclerView> refreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuRecyclerView>() {
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuRecyclerView> refreshView) {
			startRefresh();
		}
	};


	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		boolean firstScrollPending = true;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// The very first onScrolled event is dropped, whatever caused it, and so is every
			// event while a load is running. The busy case also clears the first-scroll flag.
			if (firstScrollPending || isBusy()) {
				//首次滑动或正在加载时忽略滑动
				firstScrollPending = false;
				return;
			}
			int footerCount = 0;
			if (recyclerView instanceof BaseRecyclerView)
				footerCount = ((BaseRecyclerView) recyclerView).getFooterCount();
			View lastVisibleChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
			boolean isLastTimeVisible = false;
			if (lastVisibleChild != null) {
				// Footers come after the data rows. With 21 items and 1 footer, the last data row
				// is position 19. A last visible child at 20 gives diff 1, which lies within
				// 0..footerCount, so the next page loads; a child at 18 gives diff -1, so nothing
				// loads.
				int lastDataPosition = recyclerView.getAdapter().getItemCount() - 1 - footerCount;
				int lastViewPosition = recyclerView.getChildAdapterPosition(lastVisibleChild);
				int diff = lastViewPosition - lastDataPosition;
				isLastTimeVisible = diff >= 0 && diff <= footerCount;
				Logger.d(TAG, "onScrolled lastDataPosition=" + lastDataPosition + " lastViewPosition=" +
						lastViewPosition + " footerCount=" + footerCount + " isLastTimeVisible=" + isLastTimeVisible);
			}

			if (isLastTimeVisible) {
				loadNextPage();
				setLoadingFooterVisible(true);
			}
		}
	};

	/**
	 * The base versions only mark the fragment busy and leave the actual loading to overriders.
	 * Until setIdle(true) is called, scroll-to-end events stay ignored.
	 */
	public void startRefresh() {
		setIdle(false);
	}

	public void loadNextPage() {
		setIdle(false);
		setLoadingFooterVisible(true);
	}

	/**
	 * Showing or hiding the loading footer also hides the no-data footer. Before initLoadMoreProxy
	 * has run, this does nothing.
	 */
	protected final void setLoadingFooterVisible(boolean visible) {
		if (loadMoreProxy != null) {
			loadMoreProxy.showLoadingFooter(visible);
			loadMoreProxy.showNoDataFooter(false);
		}
	}

	protected final void setIdle(boolean idle) {
		busy = !idle;
	}


	protected final boolean isBusy() {
		return busy;
	}

}
