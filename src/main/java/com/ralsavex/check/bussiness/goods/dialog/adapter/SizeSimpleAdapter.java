/*
 * Shows fixed-size square size cells with the size name and the item's own price, and marks one
 * position as selected. Unlike SizePriceAdapter, the price text and the selection depend only on
 * the item and selectedPos.
 */
package com.ralsavex.check.bussiness.goods.dialog.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.util.device.AppUtils;

/**
 * 尺码栏
 */
public class SizeSimpleAdapter extends BaseRecyclerAdapter {
    private static final int itemSpacing = AppUtils.getDimensionProvider().dp2px(10f);
    /**
     * The cell side is 55 dp converted to pixels, for example 165 px at density 3.
     */
    private static final int itemSize = AppUtils.getDimensionProvider().dp2px(55f);

    /**
     * -1 leaves every cell unselected.
     */
    private int selectedPos = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSizeHolder((SizeSimpleHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSizeHolder(parent, viewType);
    }

    public static class SizeSimpleHolder extends ItemClickViewHolder {

        private TextView sizeText;
        private TextView priceText;

        public SizeSimpleHolder(SizeSimpleAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            // The row is inflated without a parent, so it needs these params to get its fixed
            // square size.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    itemSize, itemSize
            ));
            sizeText = itemView.findViewById(R.id.uc);
            priceText = itemView.findViewById(R.id.ub);
            // Text sizes are set in code in dp, overriding whatever the layout shared with
            // SizePriceAdapter gives these views.
            sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            TypefaceUtils.applyExtraBoldTypeface(sizeText);
        }
    }

    /**
     * This only stores the position; the caller must notify the adapter before any cell redraws.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @NonNull
    public SizeSimpleHolder createSizeHolder(@NonNull ViewGroup parent, int viewType) {
        return new SizeSimpleHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.lt, null));
    }

    public void bindSizeHolder(@NonNull SizeSimpleAdapter.SizeSimpleHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ISizePrice size = (ISizePrice) data.get(position);
        if (size != null) {
            holder.priceText.setText(PriceFormatter.formatPriceSpan(size.getPrice(), 11, 11));
            holder.sizeText.setText(size.getSize());
        }
        // This sits outside the null check so that a reused cell is cleared when it is not the
        // selected position.
        holder.itemView.setSelected(selectedPos == position);
    }

    @Override
    public int getItemCount() {
        return AppUtils.getCollectionUtils().getSize(data);
    }
}
