/*
 * Binds a list of PlatformItem entries to grid cells that show an icon and a name, and reports a
 * tap to one listener with the item and its position. The list given to the constructor is kept by
 * reference, so changes to it show only after the adapter is notified.
 */
package com.ralsavex.check.common.share.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.common.share.model.PlatformItem;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 功能描述： 分享channel adapter
 * <p>
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ItemViewHolder> {
    private OnItemClickListener listener;
    private List<PlatformItem> items;

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(PlatformItem item, int pos);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ShareAdapter(List<PlatformItem> items) {
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the app context, and with attachToRoot false because RecyclerView attaches
        // the view itself.
        View itemView = LayoutInflater.from(AppUtil.getContext()).inflate(R.layout.mh, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Copied to a final local so the click listener can capture the position it was bound at.
        final int pos = position;
        PlatformItem item = AppUtils.getCollectionUtils().getItem(items, pos);
        // A null entry returns without setting icon, name or click listener on the recycled
        // holder.
        if (item == null) {
            return;
        }
        ImageUrlUtils.setImageUri(holder.icon, Uri.parse("res:///" + item.getIcon()));
        holder.name.setText(item.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before setListener, or after it was set to null, are ignored.
                if (listener != null) {
                    listener.onItemClick(item, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return AppUtils.getCollectionUtils().getSize(items);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ZZSimpleDraweeView icon;
        ZZTextView name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ZZSimpleDraweeView) itemView.findViewById(R.id.qx);
            name = (ZZTextView) itemView.findViewById(R.id.a_p);
        }
    }
}
