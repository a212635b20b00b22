/*
 * Wraps another RecyclerView adapter, putting fixed header views before its items and footer views
 * after them, and spaces items as a two-column staggered grid. Positions run headers first, then
 * wrapped items, then footers. Header view types start at 111 and footer types at 222, so a type
 * alone picks the stored view to wrap. setWrappedAdapter must be called before counts, types or
 * binding are requested, because those paths use the wrapped adapter without a null check.
 * Observers registered here are also registered on the wrapped adapter, so its own change
 * notifications reach the RecyclerView directly.
 */
package com.ralsavex.check.bussiness.secondhand.goods.adapter;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.parent.CompositeAdapter.ViewTypeCodec;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter extends BaseNekoAdapter<RecyclerView.ViewHolder> {
    private final List<View> mHeaders = new ArrayList<>();

    private final List<View> footers = new ArrayList<>();
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Pixel sizes for the grid gutters, converted once per adapter instance.
     */
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16.0f);
    private int dp8 = AppUtils.getDimensionProvider().dp2px(8.0f);
    private int dp4 = AppUtils.getDimensionProvider().dp2px(4.0f);

    private Paint dividerPaint = new Paint();

    public HeaderFooterAdapter() {
        dividerPaint.setColor(AppUtils.getAppProvider().getColor(R.color.la));
    }

    public void setWrappedAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    public void addHeader(View header) {
        if (header == null) {
            throw new IllegalArgumentException("You can't add a null header!");
        }
        mHeaders.add(header);
    }

    public void addFooter(View footer) {
        if (footer == null) {
            throw new IllegalArgumentException("You can't add a null footer!");
        }
        footers.add(footer);
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * Takes a decoded view type, despite the parameter name. With two headers, types 111 and 112
     * are headers.
     */
    public boolean isHeaderPosition(int viewType) {
        return viewType >= 111 && viewType < 111 + mHeaders.size();
    }

    public boolean isFooterPosition(int viewType) {
        return viewType >= 222 && viewType < 222 + footers.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The incoming type is decoded with ViewTypeCodec first, so the header and footer range
        // checks see the raw type this adapter produced.
        viewType = ViewTypeCodec.getInnerViewType(viewType);
        if (isHeaderPosition(viewType)) {
            // Subtracting the base gives the list index: type 112 becomes 1 and selects the second
            // header.
            viewType -= 111;
            return new HeaderFooterViewHolder(mHeaders.get(Math.abs(viewType)));
        } else if (isFooterPosition(viewType)) {
            viewType -= 222;
            return new HeaderFooterViewHolder(footers.get(Math.abs(viewType)));
        } else {
            // Any type outside both ranges belongs to the wrapped adapter and is passed to it
            // already decoded.
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only wrapped-item positions are bound, shifted back by the header count. Header and
        // footer views are fixed views, so they need no binding.
        if (position >= getHeaderCount() && position < getHeaderCount() + wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public void getItemOffsetsForView(Rect outRect, int position, View view) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // Full-span items get no gutters at all.
        if (layoutParams.isFullSpan()) {
            return;
        }
        int spanIndex = layoutParams.getSpanIndex();
        // The left column gets 16dp outside and 4dp inside, and the right column is the mirror
        // image. This gives 16dp edge margins and an 8dp gap between columns. Every non-full-span
        // item also gets 8dp below.
        if (spanIndex == 0) {
            outRect.left = dp16;
            outRect.right = dp4;
        } else if (spanIndex == 1) {
            outRect.left = dp4;
            outRect.right = dp16;
        }

        outRect.bottom = dp8;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + wrappedAdapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return position + 111;
        } else if (position < getHeaderCount() + wrappedAdapter.getItemCount()) {
            return wrappedAdapter.getItemViewType(position - getHeaderCount());
        } else {
            // Maps a position past the items to a footer type. With 2 headers and 5 items,
            // position 7 gives 7 + 222 - 2 - 5 = 222, the first footer.
            return position + 222 - mHeaders.size() - wrappedAdapter.getItemCount();
        }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // Forwarding happens only if the wrapped adapter is already set when the RecyclerView
        // registers, so set it before attaching this adapter.
        if (wrappedAdapter != null) {
            wrappedAdapter.registerAdapterDataObserver(observer);
        }
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterAdapterDataObserver(observer);
        }
    }

    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
