/*
 * Renders each NoOrderConsignVo in the inherited data list as a NOCListChildItem row. The consign
 * status given at construction and the fragment given to setFragment are copied into each item
 * only when its holder is created. So setFragment must run before the list creates views, because
 * later calls do not reach existing holders. Binding runs the base binding first and then hands
 * the row's data to the item.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.noorderconsign.mylist.view.NOCListChildItem;
import com.ralsavex.check.bussiness.noorderconsign.mylist.vo.NoOrderConsignVo;

public class NOCListChildAdapter extends BaseRecyclerAdapter<NoOrderConsignVo, RecyclerView.ViewHolder> {

    private BaseFragment fragment;

    private int consignStatus;

    public NOCListChildAdapter(int consignStatus) {
        this.consignStatus = consignStatus;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    public ItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // The row view is built in code with the parent's context, so no layout is inflated.
        return new ItemViewHolder(this, new NOCListChildItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemHolder, which always builds an
        // ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // position must lie inside the inherited data list, which the base adapter's item count
        // governs.
        holder.childItem.bindData(data.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public class ItemViewHolder extends ItemClickViewHolder {

        private NOCListChildItem childItem;

        public ItemViewHolder(NOCListChildAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            // The cast matches the view that createItemHolder passes in.
            childItem = (NOCListChildItem) itemView;
            childItem.setConsignStatus(consignStatus);
            childItem.setFragment(fragment);
        }
    }
}
