/*
 * Lays out square size cells, each about a quarter of the screen wide, showing the size name and a
 * price, with one selectable position. An optional SizePriceSelector steers each cell: it decides
 * whether prices appear, produces the price text and gates the selected state. SizePanelView owns
 * one of these adapters and sets its selection and data before rebinding.
 */
package com.ralsavex.check.bussiness.goods.dialog.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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

public class SizePriceAdapter extends BaseRecyclerAdapter {
    private static final int itemSpacing = AppUtils.getDimensionProvider().dp2px(10f);
    /**
     * Cell side in pixels is the screen width less seven spacings, split four ways. On a 1080 px
     * screen at density 3 the spacing is 30 px, so (1080 - 210) / 4 = 217 after integer division.
     */
    private static final int itemWidth = (AppUtils.getDeviceInfo().getScreenWidth() - itemSpacing * 7) / 4;

    /**
     * -1 means no cell is selected, since no position equals it.
     */
    private int selectedPos = -1;
    private SizePriceSelector sizePriceSelector;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSizeHolder((SizePriceHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSizeViewHolder(parent, viewType);
    }

    public static class SizePriceHolder extends ItemClickViewHolder {

        private TextView sizeText;
        private TextView priceText;

        public SizePriceHolder(SizePriceAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            // The row is inflated without a parent and so has no layout params of its own; these
            // params fix the square cell size.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    itemWidth, itemWidth
            ));
            sizeText = itemView.findViewById(R.id.uc);
            priceText = itemView.findViewById(R.id.ub);
            TypefaceUtils.applyExtraBoldTypeface(sizeText);
        }
    }

    /**
     * 控制尺码格子的选中态、价格显示及价格文案
     */
    public interface SizePriceSelector {
        boolean isSelectionEnabled();
        boolean isPriceVisible();
        String formatPrice(ISizePrice sizePrice);
    }


    public void setSizePriceSelector(SizePriceSelector sizePriceSelector) {
        this.sizePriceSelector = sizePriceSelector;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    @NonNull
    public SizePriceHolder createSizeViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SizePriceHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.lt, null));
    }

    public void bindSizeHolder(@NonNull SizePriceHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ISizePrice size = (ISizePrice) data.get(position);
        if (size != null) {
            // With no selector the price stays visible; only a selector reporting that prices are
            // hidden removes it.
            holder.priceText.setVisibility(sizePriceSelector != null && !sizePriceSelector.isPriceVisible() ? View.GONE : View.VISIBLE);
            // Price text always comes from the selector; when no selector is set, null is passed
            // to the formatter.
            holder.priceText.setText(PriceFormatter.formatPriceSpan(sizePriceSelector != null ? sizePriceSelector.formatPrice(size) : null, 14, 14));
            holder.sizeText.setText(size.getSize());
        }
        // This runs even for a null item, so a recycled cell loses any old selected state. A cell
        // shows as selected only when it matches selectedPos and a selector is set that allows
        // selection.
        holder.itemView.setSelected(selectedPos == position && sizePriceSelector != null && sizePriceSelector.isSelectionEnabled());
    }

    @Override
    public int getItemCount() {
        return AppUtils.getCollectionUtils().getSize(data);
    }
}
