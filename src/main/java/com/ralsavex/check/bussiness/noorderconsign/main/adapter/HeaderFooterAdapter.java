/*
 * Wraps another RecyclerView adapter and shows a list of fixed header views before its items and a
 * list of footer views after them. Positions run headers first, then the wrapped items, then
 * footers. getItemViewType turns each header or footer position into a reserved type, and
 * onCreateViewHolder maps that type back to the stored view. Wrapped items keep their own types
 * and holders, with positions shifted by the header count. setWrappedAdapter must be called before
 * counting, typing or binding, since those calls use the wrapped adapter without a null check.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.parent.CompositeAdapter.ViewTypeCodec;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义封装带Header和Footer的Adapter
 */

public class HeaderFooterAdapter extends BaseNekoAdapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Spacing that getItemOffsets gives content items only: 12dp below and 20dp on each side.
     */
    private final int dp12 = AppUtils.getDimensionProvider().dp2px(12);
    private final int dp20 = AppUtils.getDimensionProvider().dp2px(20);

    public void setWrappedAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
    }

    // Header和Footer的视图，分别以固定的type起点(111/222)与内容区分
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    /**
     * Headers show in the order they are added; the first one added takes position 0 and type 111.
     */
    public void addHeader(View view) {
        if (view == null) {
            throw new IllegalArgumentException("You can't add a null header!");
        }
        mHeaders.add(view);
    }

    public void addFooter(View view) {
        if (view == null) {
            throw new IllegalArgumentException("You can't add a null footer!");
        }
        footers.add(view);
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * Header types run from 111 to 111 + header count - 1, so with 2 headers only 111 and 112
     * match.
     */
    public boolean isHeaderViewType(int viewType) {

        return viewType >= 111 && viewType < mHeaders.size() + 111;
    }

    public boolean isFooterViewType(int viewType) {
        return viewType >= 222 && viewType < footers.size() + 222;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //先判断是否为Header或Footer
        viewType = ViewTypeCodec.getInnerViewType(viewType);
        // The type is first passed through ViewTypeCodec, so the header and footer ranges are
        // tested on the inner value; for example, a header type of 112 yields the header at index
        // 1.
        if (isHeaderViewType(viewType)) {
            return new HeaderFooterViewHolder(mHeaders.get(Math.abs(viewType - 111)));
        } else if (isFooterViewType(viewType)) {
            return new HeaderFooterViewHolder(footers.get(Math.abs(viewType - 222)));
        }

        //调用这个方法前，先设置原来的适配器
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only content positions are passed on, because header and footer holders wrap views built
        // in advance and have nothing to bind. With 2 headers, position 2 binds wrapped item 0.
        if (position >= getHeaderCount() && position < getHeaderCount() + wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int position) {
        // Offsets follow the outer view type, so every row the wrapped adapter fills gets the
        // spacing and header and footer rows get none.
        int viewType = getItemViewType(position);
        if (!isHeaderViewType(viewType) && !isFooterViewType(viewType)) {
            outRect.bottom = dp12;
            outRect.left = dp20;
            outRect.right = dp20;
        }
    }

    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        public HeaderFooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + wrappedAdapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return position + 111;
        }
        if (position < getHeaderCount() + wrappedAdapter.getItemCount()) {
            return wrappedAdapter.getItemViewType(position - getHeaderCount());
        }
        // Subtracting the header and content counts gives the footer index. With 2 headers and 5
        // items, position 7 becomes type 222 and position 8 becomes 223.
        return position + 222 - mHeaders.size() - wrappedAdapter.getItemCount();
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // The observer is also registered on the wrapped adapter, so notify calls made on it reach
        // the same observers. This only happens if the wrapped adapter is already set when
        // registration takes place.
        super.registerAdapterDataObserver(observer);
        if (wrappedAdapter != null) {
            wrappedAdapter.registerAdapterDataObserver(observer);
        }
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterAdapterDataObserver(observer);
        }
    }
}
