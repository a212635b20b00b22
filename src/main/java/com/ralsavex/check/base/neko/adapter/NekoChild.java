/*
 * Base for one section of a page hosted by a ParentFragment: init supplies the parent and the
 * section's index, createAdapter supplies its rows, and the parent forwards fragment lifecycle
 * calls to the hooks below. startLoad records a load type and asks the parent to rebuild only this
 * section's adapter. onDestroy calls cancel on the handle that getCancellable gives to subclasses.
 */
package com.ralsavex.check.base.neko.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.netcontroller.interfaces.ICancellable;

public abstract class NekoChild {
	protected int pageIndex;
	protected ParentFragment parentFragment;
	protected View mView;
	private int status = 0;
	protected boolean visible;
	protected int loadType;
	/**
	 * One cancel handle per section instance; its onCancel only logs the class name of the
	 * concrete section.
	 */
	private final ICancellable cancellable = new ICancellable() {
		@Override
		protected void onCancel() {
			Logger.d("netlib", "cancelCurrentPageRequest:" + NekoChild.this.getClass().getName());
		}
	};

	public ParentFragment getParentFragment() {
		return parentFragment;
	}

	protected ICancellable getCancellable() {
		return this.cancellable;
	}

	/**
	 * The extra arguments are not used by this base implementation.
	 */
	public void init(ParentFragment parentFragment, int pageIndex, Object ...args) {
		this.parentFragment = parentFragment;
		this.pageIndex = pageIndex;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public abstract BaseNekoAdapter createAdapter();

	public int getPageIndex() {
		return pageIndex;
	}

	public int getLoadType() {
		return loadType;
	}

	private void setLoadType(int loadType) {
		this.loadType = loadType;
	}

	/**
	 * 在子页面创建之后、父页面收集Adapter之前执行
	 */
	public void onPrepareView() {

	}

	public boolean isParentInvalid() {
		// True before init has run or once the parent reports its activity detached; startLoad
		// does nothing in either case.
		return this.parentFragment == null || this.parentFragment.isActivityDetached();
	}

	/**
	 * ParentFragment reads loadType when it builds or refreshes this section's adapter: 1 uses
	 * createAdapter, 2 uses it unless isNecessary is true, and 3 shows a loading row.
	 */
	protected void startLoad(int loadType) {
		if (isParentInvalid()) {
			return;
		}
		setLoadType(loadType);
		//通知父页面刷新该子页面的Adapter
		this.parentFragment.onChildLoaded(this.parentFragment.getFragmentId(), this);
	}

	public Activity getActivity() {
		return parentFragment == null ? null : parentFragment.getActivity();
	}

	public FragmentManager getFragmentManager() {
		return parentFragment == null ? null : parentFragment.getFragmentManager();
	}

	public boolean isNecessary() {
		return false;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onViewStateRestored(Bundle savedInstanceState) {
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	/**
	 * 该方法在ParentFragment#onDestroy()之前执行
	 */
	public void onDestroyView() {
	}

	public void onDestroy() {
		//取消该子页面发出的网络请求
		cancellable.cancel();
	}

	public void onLowMemory() {
	}

	public void onHiddenChanged(boolean hidden) {
	}

	public void onVisibilityChanged(boolean visible) {

	}

	public void handleArgs(final Object... args) {

	}

	public boolean onBackPressed() {
		return false;
	}
}
