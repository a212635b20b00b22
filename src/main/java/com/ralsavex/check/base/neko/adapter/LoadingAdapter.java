/*
 * Shows one placeholder row whose height is fixed at construction, 80dp converted to pixels by
 * default; binding does nothing, so the row is just the inflated layout.
 */
package com.ralsavex.check.base.neko.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.R;
import com.ralsavex.util.device.AppUtils;

/**
 * <p>
 * Description: 页面loadingView，通常用于子页面正在做网络请求时，用于占位
 *
 */
public class LoadingAdapter extends BaseNekoAdapter<LoadingAdapter.LoadingViewHolder> {
	private int itemHeight;

	public LoadingAdapter() {
		this(AppUtils.getDimensionProvider().dp2px(80.0F));
	}

	public LoadingAdapter(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	@Override
	public LoadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.check_order_adapter_child_loading, parent, false);
		// The height is only overridden when the inflated view carries layout params from the
		// parent; otherwise the layout's own height stays.
		if (view.getLayoutParams() != null) {
			view.getLayoutParams().height = itemHeight;
		}
		return new LoadingViewHolder(view);
	}

	@Override
	public void onBindViewHolder(LoadingViewHolder loadingViewHolder, int position) {

	}

	@Override
	public int getItemCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The single row reports this fixed view type, so loading rows from different sections can
		// share recycled views.
		return 65535;
	}

	public static class LoadingViewHolder extends RecyclerView.ViewHolder {
		public LoadingViewHolder(View itemView) {
			super(itemView);
		}
	}
}
