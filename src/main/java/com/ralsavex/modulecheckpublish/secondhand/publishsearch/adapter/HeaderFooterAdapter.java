/*
 * Wraps an inner recycler adapter with fixed header and footer views, so one list shows the
 * headers, then the inner items, then the footers. Headers take view types counting up from 111
 * and footers from 222, while inner items keep the inner adapter's own types. Creating, binding
 * and spacing all decide by these ranges. The inner adapter must be set before the list uses this
 * adapter.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.parent.CompositeAdapter;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter extends BaseNekoAdapter<RecyclerView.ViewHolder> {

	private final int dp16 = AppUtils.getDimensionProvider().dp2px(16f);
	private final int dp10 = AppUtils.getDimensionProvider().dp2px(10f);

	private RecyclerView.Adapter innerAdapter;
	public void setInnerAdapter(RecyclerView.Adapter innerAdapter) {
		this.innerAdapter = innerAdapter;
	}

	private final List<View> mHeaders = new ArrayList<>();
	public void addHeader(View view) {
		if (view == null) {
			throw new IllegalArgumentException("You can't add a null header!");
		}
		mHeaders.add(view);
	}

	private final List<View> footerViews = new ArrayList<>();
	public void addFooter(View view) {
		if (view == null) {
			throw new IllegalArgumentException("You can't add a null footer!");
		}
		footerViews.add(view);
	}

	public int getHeaderCount() {
		return mHeaders.size();
	}

	public int getFooterCount() {
		return footerViews.size();
	}

	public boolean isHeaderType(int viewType) {
		// Header types run from 111 to 111 plus the header count minus one. An inner view type
		// falling in this range or in the footer range would be taken for a header or footer.
		return viewType >= 111 && viewType < mHeaders.size()  + 111;
	}

	public boolean isFooterType(int viewType) {
		return viewType >= 222 && viewType < footerViews.size() + 222;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The incoming type is decoded through the composite codec into this adapter's own type
		// before the range checks.
		viewType = CompositeAdapter.ViewTypeCodec.getInnerViewType(viewType);

		if (isHeaderType(viewType)) {
			return new HeaderFooterHolder(mHeaders.get(Math.abs(viewType - 111)));
		} else if (isFooterType(viewType)) {
			return new HeaderFooterHolder(footerViews.get(Math.abs(viewType - 222)));
		}
		return innerAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only inner positions are bound, shifted back by the header count. Header and footer
		// views are shown as they were added.
		if (position >= getHeaderCount() && position < getHeaderCount() + innerAdapter.getItemCount()) {
			innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, int position) {
		int viewType = getItemViewType(position);

		if(!(isHeaderType(viewType) || isFooterType(viewType))){
			outRect.bottom = dp10;
			outRect.left = dp16;
			outRect.right = dp16;
		}
	}

	@Override
	public int getItemCount() {
		// An empty inner adapter hides the headers and footers as well: with 2 headers, 0 items
		// and 1 footer the count is 0.
		return innerAdapter.getItemCount() > 0 ? getHeaderCount() + innerAdapter.getItemCount() + getFooterCount() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		int hc = getHeaderCount();
		if (position < hc) {
			return position + 111;
		} else if (position < hc + innerAdapter.getItemCount()) {
			return innerAdapter.getItemViewType(position - hc);
		}
		// Footer types count up from 222 by position after the headers and items: with 2 headers
		// and 3 items, position 5 gives 5 + 222 - 2 - 3 = 222.
		return position + 222 - mHeaders.size() - innerAdapter.getItemCount();
	}

	@Override
	public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.registerAdapterDataObserver(observer);
		// Observers are shared with the inner adapter only if it has been set by this point.
		if (innerAdapter != null) {
			innerAdapter.registerAdapterDataObserver(observer);
		}
	}

	@Override
	public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.unregisterAdapterDataObserver(observer);
		if (innerAdapter != null) {
			innerAdapter.unregisterAdapterDataObserver(observer);
		}
	}

	public static class HeaderFooterHolder extends RecyclerView.ViewHolder {

		public HeaderFooterHolder(@NonNull View view) {
			super(view);
		}
	}
}
