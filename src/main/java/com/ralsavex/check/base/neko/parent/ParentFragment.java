/*
 * Hosts a list of NekoChild sections in one RecyclerView. createChildren supplies the sections,
 * initChildren runs their onCreate and onPrepareView, and collectAdapters turns each section into
 * a child adapter of a CompositeAdapter on a two-column grid. Fragment lifecycle calls are
 * forwarded to the sections, most of them only once initialized. A section that calls startLoad
 * comes back through onChildLoaded, which swaps just that section's adapter, and fragmentId lets
 * that path ignore calls meant for another instance.
 */
package com.ralsavex.check.base.neko.parent;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.adapter.LoadingAdapter;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.page.CheckBaseFragment;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ParentFragment extends CheckBaseFragment {
	/**
	 * Shared by all instances; each onCreate takes the next value, so ids start at 1 and a
	 * fragmentId of 0 means onCreate has not run.
	 */
	private static long nextId = 1L;
	protected boolean initialized;
	protected CompositeAdapter adapter;
	protected RecyclerView mRecyclerView;
	protected List<NekoChild> children;
	/**
	 * Set while the composite adapter reflects collectAdapters; onChildLoaded only refreshes a
	 * child while this is true, and a deferred necessary child clears it.
	 */
	protected boolean childrenBuilt;
	long fragmentId = 0;

	public ParentFragment() {
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Clears both flags and the list, so the next initChildren builds fresh sections through
	 * createChildren.
	 */
	public void destroyChildren() {
		initialized = false;
		childrenBuilt = false;

		if (this.children != null) {
			for (NekoChild child : children) {
				child.onDestroyView();
			}
			children = null;
		}
	}

	protected void initChildren() {
		// Runs at most once until destroyChildren or onCreateView clears initialized.
		if (initialized) {
			return;
		}

		// An existing non-empty list is reused; only a null or empty list is rebuilt.
		if (AppUtils.getCollectionUtils().isEmpty(children)) {
			children = createChildren();
		}

		if (AppUtils.getCollectionUtils().isEmpty(children)) {
			return;
		}

		// All onCreate calls finish before any onPrepareView, and adapters are collected only
		// after both passes.
		for (NekoChild child : children) {
			child.onCreate(null);
		}
		for (NekoChild child : children) {
			child.onPrepareView();
		}

		collectAdapters();
		initialized = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentId = nextId++;
		// Only when initialized is already true does onCreate rebuild the sections and pass them
		// the saved state.
		if (initialized) {
			children = createChildren();
			for (NekoChild child : children) {
				child.onCreate(savedInstanceState);
			}
		}
	}

	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A new view gets a new CompositeAdapter, and initialized is cleared so initChildren sets
		// the sections up again against it.
		initialized = false;
		View parentView = inflater.inflate(getLayoutId(), container, false);
		mRecyclerView = findRecyclerView(parentView);
		adapter = new CompositeAdapter();

		if (initialized) {
			for (NekoChild child : children) {
				child.onPrepareView();
			}
			collectAdapters();
		}
		return parentView;
	}

	protected int getLayoutId() {
		return R.layout.check_order_fragment_neko;
	}

	@NonNull
	protected RecyclerView findRecyclerView(View parentView) {
		// By default the layout's root view is the RecyclerView itself; a layout that nests the
		// list needs this overridden.
		return (RecyclerView) parentView;
	}

	@NonNull
	protected abstract List<NekoChild> createChildren();

	public CompositeAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Installs the child adapters, sizes the recycled view pool from each child's hints, then sets
	 * the grid layout, the composite adapter and an attach listener.
	 */
	protected void setupRecyclerView(List<BaseNekoAdapter> childAdapters) {
		adapter.setChildAdapters(childAdapters);
		if (childAdapters != null) {
			for (final BaseNekoAdapter adapter : childAdapters) {
				if (adapter == null) {
					continue;
				}
				List<int[]> recycledPoolSizes = adapter.getRecycledPoolSizes();
				if (AppUtils.getCollectionUtils().isEmpty(recycledPoolSizes)) {
					continue;
				}
				for (int[] recycledPoolSize : recycledPoolSizes) {
					// Each entry must be {viewType, max}; wrong lengths or a max of 0 or less are
					// skipped. For example, {7, 5} keeps up to 5 recycled views of type 7.
					if (recycledPoolSize == null
							|| recycledPoolSize.length != 2 || recycledPoolSize[1] <= 0) {
						continue;
					}
					mRecyclerView.getRecycledViewPool()
							.setMaxRecycledViews(recycledPoolSize[0], recycledPoolSize[1]);
				}
			}
		}
		GridLayoutManager layoutManager = new GridLayoutManager(null, 2);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// The grid span is 3 minus the composite's span size: a span size of 1 gives the
				// full 2 columns, and 2 gives 1 column.
				return 2 - adapter.getItemSpanSize(position) + 1;
			}
		});
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(final View view) {
				if (mRecyclerView == null) {
					return;
				}
				// The row's view type goes through ViewTypeCodec.getAdapterIndex to pick the child
				// adapter, and getInnerPosition gives the position handed to its onItemAttached.
				int adapterPosition = mRecyclerView.getChildAdapterPosition(view);
				int itemViewType = mRecyclerView.getAdapter().getItemViewType(adapterPosition);
				int adapterIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(itemViewType);
				BaseNekoAdapter adapter = ParentFragment.this.adapter.getChildAdapter(adapterIndex);
				if (adapter != null) {
					adapter.onItemAttached(ParentFragment.this.adapter.getInnerPosition(adapterPosition));
				}
			}

			@Override
			public void onChildViewDetachedFromWindow(final View view) {

			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!initialized || children == null) {
			return;
		}
		for (NekoChild child : children) {
			child.onStart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!initialized || children == null) {
			return;
		}
		for (NekoChild child : children) {
			child.onResume();
		}
		// Only a visible fragment asks for insets again and reports itself visible; API 20 and up
		// use requestApplyInsets, older versions use requestFitSystemWindows.
		if (!isHidden()) {
			if (getView() != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
					getView().requestApplyInsets();
				} else {
					getView().requestFitSystemWindows();
				}
			}
			onVisibilityChanged(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!initialized || children == null) {
			return;
		}
		for (NekoChild child : children) {
			child.onPause();
		}
		if (!isHidden()) {
			onVisibilityChanged(false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (!initialized || children == null) {
			return;
		}
		for (NekoChild child : children) {
			child.onStop();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!initialized || children == null) {
			return;
		}
		for (NekoChild child : children) {
			child.onHiddenChanged(hidden);
		}

		// Visibility follows hidden only while the fragment is resumed; otherwise onResume and
		// onPause report it.
		if (isResumed()) {
			onVisibilityChanged(!hidden);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unlike most hooks here, this one does not require initialized; any existing children are
		// told.
		if (children == null) {
			return;
		}
		for (NekoChild child : children) {
			child.onDestroyView();
		}
		// Once this is null, the attach listener returns early on any late callback.
		mRecyclerView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!initialized || children == null) {
			return;
		}
		for (NekoChild child : children) {
			child.onDestroy();
		}
		// Because of the early return above, unregistering happens only when the fragment was
		// initialized with children.
		EventBusHelper.unregister(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!initialized || children == null) {
			return;
		}
		for (NekoChild child : children) {
			child.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (!initialized || children == null) {
			return;
		}
		for (NekoChild child : children) {
			child.onViewStateRestored(savedInstanceState);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (children == null) {
			return;
		}
		for (NekoChild child : children) {
			child.onLowMemory();
		}
	}

	public long getFragmentId() {
		return fragmentId;
	}

	/**
	 * refreshChildAdapter uses a non-null result in place of its load-type rules; collectAdapters
	 * does not consult it.
	 */
	protected BaseNekoAdapter createChildAdapter(NekoChild child, int pageIndex, int loadType) {
		return null;
	}

	/**
	 * Called when collectAdapters meets a necessary child with load type 2; in that case the
	 * RecyclerView is left unset.
	 */
	protected void onChildrenDeferred() {
	}

	/**
	 * children must be non-null. Load type 1 adds the child's adapter, 2 adds it unless the child
	 * isNecessary, and 3 adds a LoadingAdapter. Other types, like a null child, keep their slot
	 * with a null adapter.
	 */
	public void collectAdapters() {
		this.childrenBuilt = true;
		boolean deferredExists = false;
		List<BaseNekoAdapter> adapters = new ArrayList<>();
		// Once installed, adapter i belongs to child i, which refreshChildAdapter relies on when
		// it replaces by indexOf.
		for (int i = 0, size = children.size(); i < size; ++i) {
			NekoChild child = children.get(i);
			if (child == null) {
				adapters.add(null);
				continue;
			}

			switch (child.getLoadType()) {
				case 1: {
					adapters.add(child.createAdapter());
					break;
				}
				case 2: {
					if (child.isNecessary()) {
						// Nothing is added for this child, but the loop goes on; afterwards the
						// whole setup is skipped.
						deferredExists = true;
					} else {
						adapters.add(child.createAdapter());
					}
					break;
				}
				case 3: {
					adapters.add(new LoadingAdapter());
					break;
				}
				default:
					adapters.add(null);
					break;
			}
		}
		if (deferredExists) {
			childrenBuilt = false;
			onChildrenDeferred();
		} else {
			setupRecyclerView(adapters);
		}
	}

	public void onChildLoaded(long fragmentId, NekoChild child) {
		// Calls are ignored when the activity is detached, when adapters are not built or were
		// deferred, when they are meant for another fragment instance, or when the child is null
		// or not in the list.
		if (!isActivityDetached() && childrenBuilt && fragmentId == getFragmentId() && child != null) {
			int index = children.indexOf(child);
			if (index >= 0) {
				refreshChildAdapter(child, index);
			}
		}
	}

	/**
	 * 按子页面当前的加载类型重新生成其Adapter，并替换外层Adapter中对应位置的Adapter
	 */
	private void refreshChildAdapter(NekoChild child, int index) {
		if (child == null || !initialized) {
			return;
		}
		BaseNekoAdapter childAdapter = createChildAdapter(child, index, child.getLoadType());
		boolean deferred = false;
		// A subclass adapter takes priority; otherwise the same load-type rules as collectAdapters
		// apply, and an unknown type leaves the current adapter in place.
		if (childAdapter == null) {
			switch (child.getLoadType()) {
				case 1:
					childAdapter = child.createAdapter();
					break;
				case 2:
					if (child.isNecessary()) {
						deferred = true;
					} else {
						childAdapter = child.createAdapter();
					}
					break;
				case 3:
					childAdapter = new LoadingAdapter();
					break;
				default:
					return;
			}
		}
		// A deferred necessary child leaves the composite as it is and clears childrenBuilt, so
		// later onChildLoaded calls are ignored until collectAdapters runs again.
		if (deferred) {
			childrenBuilt = false;
		} else if (adapter != null) {
			adapter.replaceChildAdapter(index, childAdapter);
		}
	}

	public RecyclerView getRecyclerView() {
		return this.mRecyclerView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (children == null) {
			return;
		}
		for (NekoChild child : children) {
			child.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		Logger.f("FragmentLifeCycle: %s onFragmentVisibleChanged visible:%b", TAG, visible);
		if (children == null) {
			return;
		}
		for (NekoChild child : children) {
			child.onVisibilityChanged(visible);
		}
	}

	@Nullable
	public List<NekoChild> getChildren() {
		return children;
	}

	@Override
	public boolean onBackPressed() {
		List<NekoChild> children = getChildren();
		if (children != null) {
			for (NekoChild child : children) {
				// The first child that consumes back ends the search; children after it are not
				// asked.
				if (child != null && child.onBackPressed()) {
					return true;
				}
			}
		}
		return false;
	}
}
