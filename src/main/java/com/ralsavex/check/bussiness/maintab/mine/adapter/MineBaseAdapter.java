/*
 * Keeps the rows of a list and leaves drawing to subclasses. replaceItems swaps the rows and then
 * calls notifyDataSetChanged, which each subclass implements to lay out the items.
 */
package com.ralsavex.check.bussiness.maintab.mine.adapter;

import com.ralsavex.check.bussiness.maintab.mine.holder.MineBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows of a list that a subclass lays out itself in {@link #notifyDataSetChanged()}.
 *
 * @param <T>  row data
 * @param <VH> row holder
 */
public abstract class MineBaseAdapter<T, VH extends MineBaseViewHolder> {
    /**
     * replaceItems copies incoming rows into this list, so later changes to the caller's list are
     * not seen here.
     */
    protected final List<T> items = new ArrayList<>();

    /**
     * Replaces all rows (null clears them) and lays them out again.
     */
    public void replaceItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return items.size();
    }

    public abstract void notifyDataSetChanged();
}
