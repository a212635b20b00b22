/*
 * Re-runs the pull-to-refresh fragment's refresh each time the page comes back into view, both
 * when it is unhidden and on every resume after the first. Both paths require isSelected and
 * isAutoRefreshEnabled, may show the loading state first, and then call autoRefresh, which by
 * default calls startRefresh.
 */
package com.ralsavex.base.page.pulltorefresh;

import android.os.Bundle;

import com.dortefen.ralsavex.lib.log.core.Logger;

public abstract class AutoRefreshBaseFragmentV3 extends PullToRefreshBaseFragmentV3 {

	private boolean autoRefreshEnabled = true;
	private boolean showLoadingBeforeRefresh = false;
	private boolean isSelected = true;
	private boolean skipFirstResume = true;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.isSelected = !hidden;
		if (isSelected() && isAutoRefreshEnabled()) {
			if (shouldShowLoadingBeforeRefresh()) {
				showLoading(true);
			}
			autoRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d("%s -> onResume", TAG);
		// The first onResume comes right after creation, so it is skipped. Only later resumes,
		// such as returning from another screen, refresh automatically.
		if (skipFirstResume) {
			skipFirstResume = false;
			return;
		}
		if (isSelected() && isAutoRefreshEnabled()) {
			if (shouldShowLoadingBeforeRefresh()) {
				showLoading(true);
			}
			autoRefresh();
		}
	}

	protected void autoRefresh() {
		startRefresh();
	}

	/**
	 * 当前fragment是否可见
	 */
	protected final boolean isSelected() {
		return isSelected;
	}

	/**
	 * 自动刷新是否可用 默认true
	 */
	protected boolean isAutoRefreshEnabled() {
		return autoRefreshEnabled;
	}

	/**
	 * 自动刷新前是否显示加载状态 默认false
	 */
	protected boolean shouldShowLoadingBeforeRefresh() {
		return showLoadingBeforeRefresh;
	}
}
