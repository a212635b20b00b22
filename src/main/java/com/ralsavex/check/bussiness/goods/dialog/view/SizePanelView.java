/*
 * Wraps a SizePriceAdapter in a four-column grid with 10 dp dividers and passes cell taps to one
 * SizeSelectListener. Every constructor runs init, so the adapter exists before any setter is
 * called. Both updateSizes and setSelectedPos store the selection in the adapter and then rebind
 * every cell.
 */
package com.ralsavex.check.bussiness.goods.dialog.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavex.check.R;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;
import com.ralsavex.check.bussiness.goods.decoration.DividerItemDecoration;
import com.ralsavex.check.bussiness.goods.dialog.adapter.SizePriceAdapter;
import com.ralsavex.check.bussiness.goods.dialog.callback.SizeSelectListener;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class SizePanelView extends RecyclerView {

    protected SizePriceAdapter sizePriceAdapter ;
    protected SizeSelectListener callback ;

    public SizePanelView(@NonNull Context context) {
        super(context);
        init();
    }

    public SizePanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SizePanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setCallback(SizeSelectListener callback) {
        this.callback = callback;
    }

    public void setSizePriceSelector(SizePriceAdapter.SizePriceSelector sizePriceSelector) {
        sizePriceAdapter.setSizePriceSelector(sizePriceSelector);
    }

    public int getSelectedPos() {
        return sizePriceAdapter.getSelectedPos();
    }

    private void init() {
        sizePriceAdapter = new SizePriceAdapter();
        addItemDecoration(new DividerItemDecoration(AppUtils.getDimensionProvider().dp2px(10f), R.color.ej));
        // Four columns match the quarter-screen cell width that SizePriceAdapter computes.
        setLayoutManager(new GridLayoutManager(getContext(), 4));
        setAdapter(sizePriceAdapter);
        // Taps are forwarded with their position and item. This view does not change the selection
        // itself, so the callback must call setSelectedPos to mark the tapped cell.
        sizePriceAdapter.setItemClickListener(new OnItemClickListener<ISizePrice>() {
            @Override
            public void onItemClick(int position, ISizePrice iSizePrice, View view) {
                if (callback != null) {
                    callback.onSizeSelected(position, iSizePrice);
                }
            }
        });
    }

    public void updateSizes(List<ISizePrice> sizeWithPrices, int defaultSelectPos) {
        // The selection is stored before the data and the full rebind, so every cell is drawn with
        // the new position. A position beyond the new list matches no cell.
        sizePriceAdapter.setSelectedPos(defaultSelectPos);
        sizePriceAdapter.setData(sizeWithPrices);
        sizePriceAdapter.notifyDataSetChanged();
    }

    public void setSelectedPos(int pos) {
        sizePriceAdapter.setSelectedPos(pos);
        // A full rebind is needed so the previously selected cell also redraws as unselected.
        sizePriceAdapter.notifyDataSetChanged();
    }

}
