/*
 * Shared base for the sections of the second-hand goods detail screen. bind stores the owning
 * fragment, the section's root view and the fragment's RecyclerView. The other helpers delegate
 * loading, request cancellation, tracking and id lookups to that fragment, so bind must run before
 * any of them.
 */
package com.ralsavex.check.bussiness.secondhand.goods.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.check.bussiness.secondhand.goods.fragment.SHGoodsDetailFragment;
import com.ralsavex.netcontroller.interfaces.ICancellable;

public abstract class BaseSection {
	protected SHGoodsDetailFragment fragment;
	protected View mView;

	protected RecyclerView mRecyclerView;

	public void bind(SHGoodsDetailFragment fragment, View view) {
		this.fragment = fragment;
		this.mView = view;
		this.mRecyclerView = fragment.getRecyclerView();
	}

	/**
	 * Empty hook that subclasses can override to free their resources.
	 */
	public void release() {}

	public void setLoading(boolean isLoading) {
		fragment.toggleLoading(isLoading);
	}

	public ICancellable getCancellable() {
		return fragment.getCancellable();
	}

	public String getFrom() {
		return fragment.getFrom();
	}

	public String getMetric() {
		return fragment.getMetric();
	}

	public String getInfoId() {
		return fragment.getInfoId();
	}

	public void trackEvent(String pageType, String actionType, String key1, String value1, String key2,
			String value2, String key3, String value3) {
		fragment.trackEventWithMoreExtras(pageType, actionType, key1, value1, key2, value2, key3, value3);
	}
}
