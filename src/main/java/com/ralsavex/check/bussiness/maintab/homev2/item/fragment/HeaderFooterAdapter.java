/*
 * Wraps another RecyclerView adapter and puts a list of header views before its items and footer
 * views after them, shifting positions so the wrapped adapter sees its own indices. Header view
 * types are 111 plus the header's index and footer types are 222 plus the footer's index;
 * onCreateViewHolder maps these back to the stored view, and every other type goes to the wrapped
 * adapter. It also sets item offsets for a two-column staggered grid and forwards observer
 * registration to the wrapped adapter. setWrappedAdapter must be called before counting, typing or
 * binding, because those paths use wrappedAdapter directly.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.fragment;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.parent.CompositeAdapter;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter extends BaseNekoAdapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter wrappedAdapter;

    /**
     * Pixel sizes are computed once per instance from dp values through the app's dimension
     * provider.
     */
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16.0F);
    private int dp12 = AppUtils.getDimensionProvider().dp2px(12.0F);
    private int dp8 = AppUtils.getDimensionProvider().dp2px(8.0F);
    private int dp4 = AppUtils.getDimensionProvider().dp2px(4.0F);

    /**
     * A header's position in this list is its adapter position and fixes its view type, so
     * removing a header shifts the types of the headers after it.
     */
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    private Paint mPaint = new Paint();

    public HeaderFooterAdapter() {
        mPaint.setColor(AppUtils.getAppProvider().getColor(R.color.kr));
    }

    public void setWrappedAdapter(RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
    }

    public void addHeader(View view) {
        // Null is rejected here so that onCreateViewHolder never builds a holder around a null
        // view.
        if (view == null) {
            throw new IllegalArgumentException("You can't add a null header!");
        }
        mHeaders.add(view);
    }

    public void removeHeader(View view) {
        if (view != null) {
            mHeaders.remove(view);
        }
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

    public boolean isHeaderType(int viewType) {
        // With 3 headers, types 111, 112 and 113 are header types, and 114 is not.
        return viewType >= 111 && viewType < mHeaders.size() + 111;
    }

    public boolean isFooterType(int viewType) {
        return viewType >= 222 && viewType < footers.size() + 222;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The outer type can be encoded by the composite adapter, so it is decoded to the inner
        // type before the range checks.
        viewType = CompositeAdapter.ViewTypeCodec.getInnerViewType(viewType);
        if (isHeaderType(viewType)) {
            // isHeaderType already guarantees viewType is at least 111, so for example type 112
            // maps to header index 1.
            return new HeaderViewHolder(mHeaders.get(Math.abs(viewType - 111)));
        } else if (isFooterType(viewType)) {
            return new HeaderViewHolder(footers.get(Math.abs(viewType - 222)));
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders get no binding; with 2 headers, position 5 is bound as wrapped
        // position 3.
        if (position >= getHeaderCount()) {
            if (position < getHeaderCount() + wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
            }
        }
    }

    @Override
    public void getItemOffsetsForView(Rect outRect, int position, View view) {
        // The cast requires the view to be laid out by a StaggeredGridLayoutManager; any other
        // params type throws ClassCastException.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (!layoutParams.isFullSpan()) {
            int spanIndex = layoutParams.getSpanIndex();
            // Span 0 gets 16 dp on the outer left and 4 dp inside, and span 1 mirrors it, so the
            // gap between the two columns totals 8 dp.
            if (spanIndex == 0) {
                outRect.left = dp16;
                outRect.right = dp4;
            } else if (spanIndex == 1) {
                outRect.left = dp4;
                outRect.right = dp16;
            }
            outRect.bottom = dp8;

            // 兼容处理完全没有headerview的情况下做间距处理
            if (getHeaderCount() == 0) {
                // With no headers, positions 0 and 1 get the 12 dp top gap that a header row would
                // otherwise supply.
                if (position == 0 || position == 1) {
                    outRect.top = dp12;
                }
            }

        } else {
            // A full-span item at position 0 gets 12 dp above it; other full-span items get no
            // offset from this method.
            if (position == 0) {
                outRect.top = dp12;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The total is headers, then wrapped items, then footers, which is the same order
        // getItemViewType uses.
        return getHeaderCount() + wrappedAdapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return position + 111;
        } else if (position < getHeaderCount() + wrappedAdapter.getItemCount()) {
            return wrappedAdapter.getItemViewType(position - getHeaderCount());
        }
        // With 2 headers and 5 wrapped items, position 7 gives 7 + 222 - 2 - 5 = 222, the first
        // footer.
        return position + 222 - mHeaders.size() - wrappedAdapter.getItemCount();
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The observer is also registered on the wrapped adapter, so that adapter's own notify
        // calls reach the same observer.
        super.registerAdapterDataObserver(observer);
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

    /**
     * One plain holder type serves both header and footer views.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
