/*
 * Renders each tip string as a single TextView in a RecyclerView, spacing items with a right
 * margin that the last item omits. The data list and the click listener are held by
 * BaseRecyclerAdapter, and each holder is given this adapter.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.util.device.AppUtils;

/**
 * 发布描述 热门描述 Adapter
 */
public class TipAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTipHolder((TipViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTipHolder(parent, viewType);
    }

    @NonNull
    public TipViewHolder createTipHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, because the holder casts the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_item_second_hand_info_tip, parent, false);
        return new TipViewHolder(TipAdapter.this, v);
    }

    public void bindTipHolder(@NonNull TipViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String word = (String) AppUtils.getCollectionUtils().getItem(data, position);
        holder.tipText.setText(word);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.tipText.getLayoutParams();
        // With three tips, positions 0 and 1 get 12dp and position 2 gets 0, so there is no
        // trailing gap.
        if (position == getItemCount() - 1) {
            // 最后一个
            lp.rightMargin = AppUtils.getDimensionProvider().dp2px(0);
        } else {
            lp.rightMargin = AppUtils.getDimensionProvider().dp2px(12);
        }
        // Needed because a recycled view may still carry the margin from its previous position.
        holder.tipText.requestLayout();
    }

    public class TipViewHolder extends ItemClickViewHolder {
        TextView tipText;

        public TipViewHolder(BaseRecyclerAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            tipText = (TextView) itemView;
        }
    }

}
