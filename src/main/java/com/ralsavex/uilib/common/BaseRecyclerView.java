/*
 * Wraps whatever adapter is set in a HeaderFooterAdapter, which lays out positions as header
 * views, then the wrapped adapter's items, then footer views. RecyclerView only ever sees the
 * wrapper, and getAdapter returns it too, so callers reach the real adapter through
 * getWrappedAdapter. Either setAdapter or addFooterView creates the wrapper, which is then reused,
 * so footers added before the adapter stay in place. Headers and footers are fixed View instances
 * with negative view types, while item creation and binding go to the wrapped adapter.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.uilib.host.FooterHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for RecyclerView thats supports {@link BaseRecyclerView.HeaderFooterAdapter} rather than a
 * {@link RecyclerView.Adapter} once you {@link #setAdapter(RecyclerView.Adapter)},
 * {@link #getWrappedAdapter()} will return you the original adapter.
 *
 */
public class BaseRecyclerView extends ZZRecyclerView implements FooterHost {

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (headerFooterAdapter == null) {
            headerFooterAdapter = new BaseRecyclerView.HeaderFooterAdapter(adapter);
        } else {
            // Detach first so the observer leaves the previous wrapped adapter.
            super.setAdapter(null);
            headerFooterAdapter.setWrappedAdapter(adapter);
        }
        // RecyclerView receives the wrapper, never the given adapter, and a null adapter detaches
        // the list; getAdapter returns the wrapper too.
        super.setAdapter(adapter == null ? null : headerFooterAdapter);
    }

    /**
     * Null until the first setAdapter or addFooterView call; reused for every later adapter.
     */
    BaseRecyclerView.HeaderFooterAdapter headerFooterAdapter;

    public RecyclerView.Adapter getWrappedAdapter() {
        return headerFooterAdapter == null ? null : headerFooterAdapter.getWrappedAdapter();
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseRecyclerView.HeaderFooterAdapter getAdapter() {
        // Returns the wrapper, which exists before setAdapter if a footer was added first, or null
        // if neither call has happened.
        return headerFooterAdapter;
    }

    /**
     * 增加footer
     */
    @Override
    public void addFooterView(@NonNull View footer) {
        if (headerFooterAdapter == null) {
            // Created with no wrapped adapter; it must receive one through setAdapter before
            // RecyclerView asks for counts, because getItemCount reads the wrapped adapter.
            headerFooterAdapter = new BaseRecyclerView.HeaderFooterAdapter();
        }
        headerFooterAdapter.addFooter(footer);
    }

    /**
     * 设置Header是否显示
     */
    public void setHeaderVisibility(boolean visible) {
        if (headerFooterAdapter != null) {
            headerFooterAdapter.setHeaderVisibility(visible);
        }
    }

    /**
     * 设置Footer是否显示
     */
    public void setFooterVisibility(boolean visible) {
        if (headerFooterAdapter != null) {
            headerFooterAdapter.setFooterVisibility(visible);
        }
    }

    /**
     * 获取header个数
     */
    public int getHeaderCount() {
        return headerFooterAdapter == null ? 0 : headerFooterAdapter.getHeaderCount();
    }

    /**
     * 获取footer个数
     */
    public int getFooterCount() {
        return headerFooterAdapter == null ? 0 : headerFooterAdapter.getFooterCount();
    }

    /**
     * 实现了以下功能的Adapter:
     * 支持多个Header
     * 支持多个Footer
     * 支持Header隐藏和显示
     * 支持Footer隐藏和显示
     *
     */
    public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View types come from these offsets: header i gets i - 1000 and footer j gets j - 2000,
         * so the wrapped adapter's own types must stay outside those ranges.
         */
        public static final int HEADER_START_OFFSET = 1000;
        public static final int FOOTER_START_OFFSET = 2000;
        private final List<View> mHeaders = new ArrayList<>();
        private final List<View> footers = new ArrayList<>();
        private RecyclerView.Adapter wrappedAdapter;

        public HeaderFooterAdapter() {
        }

        public HeaderFooterAdapter(RecyclerView.Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }

        public RecyclerView.Adapter getWrappedAdapter() {
            return wrappedAdapter;
        }

        public void setWrappedAdapter(RecyclerView.Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }


        /**
         * 增加一个footer
         */
        public void addFooter(View footer) {
            if (null == footer) {
                throw new IllegalArgumentException("You can't add a null footer!");
            }
            // Only stores the view; no notify call is made here.
            footers.add(footer);
        }

        /**
         * 设置Header是否显示
         */
        public void setHeaderVisibility(boolean visible) {
            for (View header : mHeaders) {
                // Changes the views' own visibility only; the item count stays the same, so hidden
                // headers still hold their positions.
                header.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * 设置Footer是否显示
         */
        public void setFooterVisibility(boolean visible) {
            for (View footer : footers) {
                footer.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * 获取header个数
         */
        public int getHeaderCount() {
            return mHeaders.size();
        }

        /**
         * 获取footer个数
         */
        public int getFooterCount() {
            return footers.size();
        }

        public boolean isHeaderPosition(int viewType) {
            // With 3 headers, the header types are -1000 through -998.
            return viewType >= -HEADER_START_OFFSET && viewType < mHeaders.size() - HEADER_START_OFFSET;
        }

        public boolean isFooterPosition(int viewType) {
            return viewType >= -FOOTER_START_OFFSET && viewType < footers.size() - FOOTER_START_OFFSET;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (isHeaderPosition(viewType)) {
                // Maps the type back to a list index; for example, -998 + 1000 = 2 selects the
                // third header.
                viewType = Math.abs(viewType + HEADER_START_OFFSET);
                View view = mHeaders.get(viewType);
                // The header view itself becomes the holder's item view, so each header instance
                // can be attached in only one place in the list.
                return new RecyclerView.ViewHolder(view) {
                };
            } else if (isFooterPosition(viewType)) {
                viewType = Math.abs(viewType + FOOTER_START_OFFSET);
                View view = footers.get(viewType);
                return new RecyclerView.ViewHolder(view) {
                };
            } else {
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binds only wrapped items, with the position shifted down by the header count; header
            // and footer views are used as they are.
            if (position >= mHeaders.size() && position < mHeaders.size() + wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, position - mHeaders.size());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public int getItemCount() {
            return mHeaders.size() + wrappedAdapter.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 headers, 5 items and 1 footer: position 1 gives -999, position 3 asks the
            // wrapped adapter about its item 1, and position 7 gives 7 - 2000 - 2 - 5 = -2000, the
            // first footer.
            if (position < mHeaders.size()) {
                return position - HEADER_START_OFFSET;
            } else if (position < mHeaders.size() + wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemViewType(position - mHeaders.size());
            } else {
                return position - FOOTER_START_OFFSET - mHeaders.size() - wrappedAdapter.getItemCount();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // Also registers RecyclerView's observer on the wrapped adapter, so that adapter's
            // notify calls reach the list directly.
            super.registerAdapterDataObserver(observer);
            if (wrappedAdapter != null) {
                wrappedAdapter.registerAdapterDataObserver(observer);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            if (wrappedAdapter != null) {
                wrappedAdapter.unregisterAdapterDataObserver(observer);
            }
        }

    }

    public void init() {}

    @Override
    public ViewGroup getView() {
        // Gives FooterHost callers this list itself as the container view.
        return this;
    }
}
