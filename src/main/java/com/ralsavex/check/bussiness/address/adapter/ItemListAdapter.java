/*
 * Base for ListView adapters over a List of items, with a Context for inflating. Subclasses supply
 * getView, while counting, item lookup and position-as-id live here.
 */
package com.ralsavex.check.bussiness.address.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ItemListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> items;
    protected int itemCount;

    public ItemListAdapter(Context context, List<T> items){
        this.mContext = context;
        this.items = items;
        // itemCount is the size at construction, while getCount reads the list each time and
        // returns 0 for a null list.
        itemCount = items == null ? 0 : items.size();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
