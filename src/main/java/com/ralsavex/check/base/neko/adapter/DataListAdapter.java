/*
 * Holds the list that backs the adapter, one row per item, and tells the RecyclerView what changed
 * when items are replaced or appended.
 */
package com.ralsavex.check.base.neko.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 以一个列表作为数据源的Adapter基类
 */
public abstract class DataListAdapter<T, V extends RecyclerView.ViewHolder>
		extends BaseNekoAdapter<V> {
	protected List<T> data = new ArrayList<>();

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data.clear();
		addData(data == null ? new ArrayList<T>() : data);
	}

	public void addData(List<T> newData) {
		if (newData == null) {
			return;
		}

		final int oldDataSize = data.size();
		final int newDataSize = newData.size();

		data.addAll(newData);
		// With 3 old and 2 new items, this notifies 2 rows inserted at position 3; an empty old or
		// new list gets a full refresh instead.
		if (oldDataSize > 0 && newDataSize > 0) {
			notifyItemRangeInserted(oldDataSize, newDataSize);
		} else {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
