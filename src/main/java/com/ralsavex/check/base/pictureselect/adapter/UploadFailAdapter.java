/*
 * Recycler adapter that shows one image per string in the list given to the constructor, each a
 * local or remote image path. Entries the tool utility treats as empty are still bound, but with
 * the image hidden rather than removed, so positions stay aligned with the list.
 */
package com.ralsavex.check.base.pictureselect.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class UploadFailAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference; changes to the caller's list appear only after the adapter is notified.
     */
    private List<String> items;

    public UploadFailAdapter(List<String> failItems) {
        this.items = failItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFailHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createFailHolder is the only holder factory and there is a single
        // view type.
        bindItem((UploadFailViewHolder) viewHolder, i);
    }

    public UploadFailViewHolder createFailHolder(ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.check_base_adapter_pic_upload_fail, viewGroup, false);
        return new UploadFailViewHolder(v);
    }

    public void bindItem(UploadFailViewHolder holder, int position) {
        if (!AppUtils.getToolUtils().isEmpty(AppUtils.getCollectionUtils().getItem(items, position), true)) {
            ImageUrlUtils.loadLocalOrRemoteImage(holder.imageView, AppUtils.getCollectionUtils().getItem(items, position), null);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return AppUtils.getCollectionUtils().getSize(items);
    }

    class UploadFailViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;

        public UploadFailViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.sd_upload_fail_image);
        }
    }
}
