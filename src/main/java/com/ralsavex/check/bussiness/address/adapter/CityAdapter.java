/*
 * Shows each CityInfo's name as one row of R.layout.aa in a plain ListView, on top of
 * ItemListAdapter's counting and item lookup. A CityViewHolder is stored in the view's tag so
 * recycled rows skip the findViewById lookup.
 */
package com.ralsavex.check.bussiness.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.address.db.CityInfo;
import com.ralsavex.check.support.ui.common.ZZTextView;

import java.util.List;

public class CityAdapter extends ItemListAdapter<CityInfo> {

    public CityAdapter(Context context, List<CityInfo> cities) {
        super(context, cities);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final String name = items.get(position).getName();

        CityViewHolder viewHolder;
        View targetView;

        // A recycled convertView already carries its holder in the tag, so only new views are
        // inflated.
        if (convertView == null) {
            viewHolder = new CityViewHolder();
            targetView = LayoutInflater.from(mContext).inflate(R.layout.aa, parent, false);
            viewHolder.nameView = (ZZTextView) targetView.findViewById(R.id.bl);
            targetView.setTag(viewHolder);
        } else {
            targetView = convertView;
            viewHolder = (CityViewHolder) convertView.getTag();
        }
        // The text is set on every call, new or recycled, so a reused row never shows the previous
        // city.
        viewHolder.nameView.setText(name);

        return targetView;
    }

    private class CityViewHolder {
        // 城市名字
        ZZTextView nameView;
    }

}
