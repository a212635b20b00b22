/*
 * Generic RecyclerView adapter that owns a mutable list of items and picks between a full refresh
 * and a range-insert notification when items are replaced or appended. Its bind step stores each
 * item's position as the item view's tag, which ItemClickViewHolder reads on click to find the
 * item and pass it to the OnItemClickListener.
 */
package com.ralsavex.check.base.view.irecycler;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的 RecyclerView Adapter，绑定时把 position 设为 itemView 的 tag
 *
 * @param <K> 继承 BaseRecyclerAdapter 的 item Holder
 *            参照{@link ItemClickViewHolder}
 * @param <T> 每个 item 的数据类型
 */

public abstract class BaseRecyclerAdapter<T, K extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<K> {

    protected OnItemClickListener<T> itemClickListener;
    /**
     * Created in the constructor and never reassigned, so it is never null; getData hands out this
     * live list, not a copy.
     */
    protected List<T> data;

    public BaseRecyclerAdapter(){
        this.data   = new ArrayList<T>();
    }

    public void setItemClickListener(OnItemClickListener<T> listener){
        this.itemClickListener  = listener;
    }

    public OnItemClickListener<T> getItemClickListener(){
        return itemClickListener;
    }

    public List<T> getData(){
        return data;
    }

    /**
     * A null input triggers one full refresh and then appendData returns early; otherwise the
     * clear is not notified on its own, because appendData sees an old size of 0 and issues
     * notifyDataSetChanged.
     */
    public void setData(List<T> input){
        data.clear();

        if(input == null) notifyDataSetChanged();
        appendData(input);
    }

    public void appendData(final List<T> input){
        //input 为空，不需要做其他处理
        if(input == null) return;

        final int oldSize  = data.size();
        final int inputLen = input.size();
        data.addAll(input);

        // Only a non-empty list growing by a non-empty input gets a range insert: 10 items plus 5
        // gives notifyItemRangeInserted(10, 5); an empty list or an empty input falls back to a
        // full refresh.
        if(oldSize > 0 && inputLen > 0){
            notifyItemRangeInserted(oldSize, inputLen);
        }
        else {
            notifyDataSetChanged();
        }
    }

    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * 注意、注意，请调用super.onBindViewHolder(holder, position);
     */
    @CallSuper
    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        //获取 item view 时，根据点击 view，得到当前 view 在 Recycler 中的 index
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
