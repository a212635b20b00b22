/*
 * Binds a list of OpBtnVo items into option rows. Each row shows a formatted price, a name, an
 * optional description, an optional right label with an optional icon, and an availability marker.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which only delegate to the public
 * createOpButtonHolder and bindOpButtonHolder, so those two do the real work. Items come from the
 * data list kept by BaseRecyclerAdapter and are read through AppUtils' collection helpers.
 */
package com.ralsavex.check.bussiness.goods.dialog.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.goods.dialog.vo.OpBtnVo;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.util.device.AppUtils;

public class OpButtonAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast to OpButtonHolder holds because every holder this adapter hands out is built by
        // createOpButtonHolder.
        bindOpButtonHolder((OpButtonHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createOpButtonHolder(parent, viewType);
    }

    /**
     * Looks up the row's child views once per inflated row, so each bind only has to set values.
     */
    public static class OpButtonHolder extends ItemClickViewHolder {

        private TextView priceText;
        private TextView title;
        private TextView descText;
        private View rightLabelContainer;
        private SimpleDraweeView rightIconView;
        private TextView rightLabelText;
        private View availableView;

        public OpButtonHolder(OpButtonAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            priceText = itemView.findViewById(R.id.a1m);
            title = itemView.findViewById(R.id.a_v);
            descText = itemView.findViewById(R.id.a_q);
            rightLabelContainer = itemView.findViewById(R.id.a_s);
            rightIconView = itemView.findViewById(R.id.a_t);
            rightLabelText = itemView.findViewById(R.id.a_u);
            availableView = itemView.findViewById(R.id.bn);
            TypefaceUtils.applyExtraBoldTypeface(priceText);
        }
    }

    @NonNull
    public OpButtonHolder createOpButtonHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent so it gets RecyclerView layout params, but it is
        // not attached, because RecyclerView adds the row itself.
        return new OpButtonHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.rv, parent, false));
    }

    public void bindOpButtonHolder(@NonNull OpButtonHolder holder, int position) {
        // The base binding runs before any item is read, so it applies even when the item lookup
        // yields null.
        super.onBindViewHolder(holder, position);
        // The item is fetched through the collection helper rather than a direct get; when that
        // returns null, none of the views below are set.
        OpBtnVo op = (OpBtnVo) AppUtils.getCollectionUtils().getItem(data, position);
        if (op != null) {
            holder.priceText.setText(PriceFormatter.formatPriceSpan(op.getPrice(), 15, 19));
            holder.title.setText(op.getName());
            // Holders are recycled, so each optional view gets its visibility set in both
            // branches. Leaving one branch out would let an earlier row's description, label or
            // icon show through.
            if (TextUtils.isEmpty(op.getDesc())) {
                holder.descText.setVisibility(View.GONE);
            } else {
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(op.getDesc());
            }
            if (op.getRightLabel() == null) {
                holder.rightLabelContainer.setVisibility(View.GONE);
            } else {
                holder.rightLabelContainer.setVisibility(View.VISIBLE);
                holder.rightLabelText.setText(op.getRightLabel().getText());
                if (!TextUtils.isEmpty(op.getRightLabel().getIconUrl())) {
                    holder.rightIconView.setVisibility(View.VISIBLE);
                    holder.rightIconView.setImageURI(ImageUrlUtils.getImageUrl(op.getRightLabel().getIconUrl(), 0));
                } else {
                    holder.rightIconView.setVisibility(View.GONE);
                }
            }
            holder.availableView.setVisibility(op.isAvailable() ? View.VISIBLE : View.GONE);
            // Unavailable options are dimmed to 28% opacity rather than hidden. Available rows are
            // set back to full opacity, again because rows are reused.
            holder.itemView.setAlpha(op.isAvailable() ? 1.0f : 0.28f);
        }
    }

    @Override
    public int getItemCount() {
        return AppUtils.getCollectionUtils().getSize(data);
    }
}
