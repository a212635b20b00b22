/*
 * RecyclerView adapter for the entry dialog list, where each row inflates one layout and shows an
 * entry's icon and name. onCreateViewHolder and onBindViewHolder hand off to typed helpers, so the
 * view type is ignored and every row is an EntryViewHolder. Binding reads the EntryVo at the
 * position from the base adapter's data list.
 */
package com.ralsavex.modulecheckpublish.secondhand.entry.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.entry.vo.EntryVo;
import com.ralsavex.util.device.AppUtils;

/**
 * Description : 入口列表的Adapter
 */
public class EntryAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createEntryViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createEntryViewHolder is the only source of holders for this
        // adapter.
        bindViewHolder((EntryViewHolder) viewHolder, position);
    }

    @NonNull
    public EntryViewHolder createEntryViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new EntryViewHolder(this, LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.check_publish_adapter_second_hand_publish_entry_dialog, viewGroup, false));
    }

    public void bindViewHolder(@NonNull EntryViewHolder viewHolder, int position) {
        // The base adapter's binding runs before this row's own fields are filled.
        super.onBindViewHolder(viewHolder, position);

        EntryVo item = (EntryVo) AppUtils.getCollectionUtils().getItem(data, position);
        // Without an item the row keeps whatever icon and name an earlier binding left on the
        // recycled views.
        if (item == null) {
            return;
        }
        // The icon URL is requested at 80dp converted to pixels, the same size EntryDialog assumes
        // for a row.
        viewHolder.iconView.setImageURI(ImageUrlUtils.getImageUrl(item.getIcon(), AppUtils.getDimensionProvider().dp2px(80)));
        viewHolder.nameView.setText(item.getName());
    }

    public static class EntryViewHolder extends ItemClickViewHolder {
        private SimpleDraweeView iconView;
        private TextView nameView;

        public EntryViewHolder(BaseRecyclerAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);

            iconView = itemView.findViewById(R.id.entry_icon);
            nameView = itemView.findViewById(R.id.entry_name);
        }

    }

}
