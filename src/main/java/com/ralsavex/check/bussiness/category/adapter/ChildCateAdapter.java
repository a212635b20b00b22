/*
 * Feeds SubCateSet rows into a RecyclerView, and each row is drawn by a CateChildContainer. Each
 * container also receives the currently chosen left category's id, name and position. These values
 * are copied into a container only when its row is bound, which is why the fragment calls the
 * three setters before setData. Changing them later does not touch rows that are already bound
 * until they are bound again.
 */
package com.ralsavex.check.bussiness.category.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.bussiness.category.model.SubCateSet;
import com.ralsavex.check.bussiness.category.view.CateChildContainer;
import com.ralsavex.util.device.AppUtils;

public class ChildCateAdapter extends BaseRecyclerAdapter<SubCateSet, RecyclerView.ViewHolder> {
    /**
     * The defaults mean no left category is chosen: empty id and name, and position -1.
     */
    private String leftCateId = "";
    private String leftCateName = "";
    private int leftPos = -1;
    /**
     * 40dp is converted to pixels once here and used as the bottom padding of the last row.
     */
    private int dp40 = AppUtils.getDimensionProvider().dp2px(40.0F);

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        private CateChildContainer container;

        public ChildViewHolder(CateChildContainer itemView) {
            super(itemView);
            container = itemView;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindChildViewHolder((ChildViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateChildViewHolder(parent, viewType);
    }

    public void setLeftCateId(String leftCateId) {
        this.leftCateId = leftCateId;
    }

    public void setLeftCateName(String leftCateName) {
        this.leftCateName = leftCateName;
    }

    public void setLeftPos(int pos) {
        this.leftPos = pos;
    }

    @NonNull
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
        CateChildContainer container = new CateChildContainer(parent.getContext());
        // The parent passed to onCreateViewHolder is the RecyclerView itself, so this cast holds.
        // The container is given that list for its own use.
        container.setRecyclerView((RecyclerView) parent);
        // The row width copies the list's layout width, which the fragment sets to the screen
        // width minus the left column; the height wraps the content.
        container.setLayoutParams(new RecyclerView.LayoutParams(parent.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ChildViewHolder(container);
    }

    public void bindChildViewHolder(@NonNull ChildViewHolder holder, int position) {
        holder.container.setLeftCateId(leftCateId);
        holder.container.setLeftCateName(leftCateName);
        holder.container.setLeftPos(leftPos);
        holder.container.bind(AppUtils.getCollectionUtils().getItem(data, position), position);
        // 最后一项留出底部间距
        if (getItemCount() == position + 1) {
            holder.container.setPadding(0, 0, 0, dp40);
        } else {
            // Padding is reset on every other row because a recycled container may still carry the
            // 40dp padding from when it showed the last row.
            holder.container.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return AppUtils.getCollectionUtils().getSize(data);
    }
}
