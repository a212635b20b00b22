/*
 * Binds SelledVo rows of one sold-order tab into SelledChildItem views, and each view is the whole
 * item, built in code rather than inflated. The holder copies selledStatus and the fragment into
 * its row once, when it is created. onBindViewHolder then runs the base adapter's own binding
 * before passing the row its data.
 */
package com.ralsavex.check.bussiness.myselled.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.myselled.model.SelledVo;
import com.ralsavex.check.bussiness.myselled.view.SelledChildItem;

/**
 * Rows of one sold-order tab. selledStatus and the fragment are handed to each row when its
 * holder is created (as NOCListChildAdapter does).
 */
public class SelledChildAdapter extends BaseRecyclerAdapter<SelledVo, RecyclerView.ViewHolder> {

    private BaseFragment fragment;

    private int selledStatus;

    public SelledChildAdapter(int selledStatus) {
        this.selledStatus = selledStatus;
    }

    /**
     * Must be called before any holder is created: holders read fragment only in their
     * constructor, so rows built earlier keep the value they saw.
     */
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((ItemViewHolder) holder).childItem.bind(data.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(this, new SelledChildItem(parent.getContext()));
    }

    public class ItemViewHolder extends ItemClickViewHolder {

        private SelledChildItem childItem;

        public ItemViewHolder(SelledChildAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            // The cast holds because onCreateViewHolder always passes a SelledChildItem as
            // itemView.
            childItem = (SelledChildItem) itemView;
            childItem.setSelledStatus(selledStatus);
            childItem.setFragment(fragment);
        }
    }
}
