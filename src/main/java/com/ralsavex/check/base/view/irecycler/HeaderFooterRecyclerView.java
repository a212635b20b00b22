/*
 * Gives a RecyclerView header and footer rows by placing the adapter it is given inside an inner
 * adapter, and only that wrapper is ever passed to RecyclerView. The wrapper lives in one field
 * and is created by whichever of setAdapter, addHeaderView or addFooterView comes first, so
 * headers added before the adapter are kept. Header and footer rows get reserved negative view
 * types. A grid layout manager's span lookup and the wrapper's data observer both shift content
 * positions by the header count. As rows attach, the private first-layout flag of any ViewPager
 * inside them is cleared by reflection.
 */
package com.ralsavex.check.base.view.irecycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.view.viewpager.LoopCenterViewPager;
import com.ralsavex.uilib.common.ZZRecyclerView;
import com.ralsavex.uilib.host.FooterHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持添加头部和尾部的Recyclerview
 */
public class HeaderFooterRecyclerView extends ZZRecyclerView implements FooterHost {
    /**
     * The wrapper is shared by the span lookup, the public header and footer methods and
     * RecyclerView itself; it is null until one of the creating methods runs.
     */
    HeaderFooterAdapter adapter;
    private OnTouchListener touchListener;
    public HeaderFooterRecyclerView(Context context) {
        super(context);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {

    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        resetFirstLayout(child);
    }

    /**
     * Searches the attached row depth first and clears mFirstLayout on each pager it finds.
     * Children of a pager are not searched, because the recursion only enters ViewGroups that are
     * not pagers. For LoopCenterViewPager the field is looked up among that class's own declared
     * fields; any failed lookup or set is printed and skipped.
     */
    private void resetFirstLayout(View child) {
        if ((child instanceof LoopCenterViewPager)){
            try {
                Field field = LoopCenterViewPager.class.getDeclaredField("mFirstLayout");
                field.setAccessible(true);
                field.set(child,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((child instanceof ViewPager)){
            try {
                Field field = ViewPager.class.getDeclaredField("mFirstLayout");
                field.setAccessible(true);
                field.set(child, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ((child instanceof ViewGroup)){
            ViewGroup parentView = (ViewGroup) child;
            int childCount = parentView.getChildCount();
            for (int i= 0;i<childCount;i++){
                resetFirstLayout(parentView.getChildAt(i));
            }
        }
    }

    /**
     * The listener is called before the normal touch handling and its return value is ignored, so
     * it observes events but cannot consume them.
     */
    public void setOnTouchCallback(OnTouchListener listener){
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchListener != null) {
            touchListener.onTouch(this, e);
        }
        return super.onTouchEvent(e);
    }

    /**
     * Only a GridLayoutManager gets a new lookup. It wraps the lookup the manager already had, so
     * the manager must be set after any custom lookup has been installed on it.
     */
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = adapter.getItemViewType(position);
                    if (adapter.isFooterPosition(type) || adapter.isHeaderPosition(type)) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return originalSpanSizeLookup.getSpanSize(position - adapter.getHeaderCount());
                    }
                }
            });
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Reuses the existing wrapper, so headers and footers already added stay in place;
        // RecyclerView itself is given the wrapper, and a null adapter detaches the list.
        if (this.adapter == null) {
            // The first call wraps the given adapter directly, and there is no observer to move
            // yet.
            this.adapter = new HeaderFooterAdapter(adapter);
        } else {
            // Detach first so the observer leaves the previous wrapped adapter.
            super.setAdapter(null);
            this.adapter.setWrappedAdapter(adapter);
        }
        super.setAdapter(adapter == null ? null : this.adapter);
    }

    /**
     * Returns the caller's adapter, not the wrapper that RecyclerView holds.
     */
    public Adapter getWrappedAdapter() {
        if (adapter == null) {
            return null;
        } else {
            return adapter.getWrappedAdapter();
        }
    }

    /**
     * Narrows the return type to the wrapper, so callers can reach the header and footer methods
     * through it.
     */
    @Override
    public HeaderFooterAdapter getAdapter() {
        return adapter;
    }

    /**
     * A header added this way does not notify observers, so a list already on screen shows it only
     * at its next refresh.
     */
    public void addHeaderView(@NonNull View headerView) {
        if (adapter == null) {
            adapter = new HeaderFooterAdapter();
        }
        adapter.addHeader(headerView);
    }

    @Override
    public void addFooterView(@NonNull View footerView) {
        if (adapter == null) {
            adapter = new HeaderFooterAdapter();
        }
        adapter.addFooter(footerView);
    }

    /**
     * GONE keeps the rows in the adapter: counts, view types and positions stay the same, and only
     * the views collapse.
     */
    public void setHeaderVisibility(boolean visible) {
        if (adapter != null) {
            adapter.setHeaderVisibility(visible);
        }
    }

    public void setFooterVisibility(boolean visible) {
        if (adapter != null) {
            adapter.setFooterVisibility(visible);
        }
    }

    public int getHeaderCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getHeaderCount();
    }

    public int getFooterCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getFooterCount();
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    /**
     * Orders positions as headers [0, h), wrapped items [h, h+n) and footers [h+n, h+n+f). Header
     * i has view type i-1000 and footer j has view type j-2000, so the wrapped adapter's own view
     * types must stay outside those two ranges.
     */
    public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Insertion order gives each header its index and, through that index, its view type;
         * there is no removal.
         */
        private final List<View> mHeaders = new ArrayList<>();
        private final List<View> footers = new ArrayList<>();

        /**
         * Null when the wrapper was created by addHeader or addFooter, and it must be set before
         * the count, type or bind methods run.
         */
        private Adapter wrappedAdapter;

        /**
         * Passes the wrapped adapter's notifications on with positions shifted by the header count.
         */
        private final AdapterDataObserver wrappedObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // With 2 headers, a move from 0 to 3 is sent on as a move from 2 to 5.
                notifyItemMoved(fromPosition + mHeaders.size(), toPosition + mHeaders.size());
            }
        };

        /**
         * Leaves the wrapped adapter null until setWrappedAdapter is called.
         */
        public HeaderFooterAdapter() {
        }

        public HeaderFooterAdapter(Adapter adapter) {
            this.wrappedAdapter = adapter;
        }

        /**
         * Get wrapped adapter
         */
        public Adapter getWrappedAdapter() {
            return wrappedAdapter;
        }

        /**
         * Sets wrapped adapter
         *
         * @param adapter to wrap
         */
        public void setWrappedAdapter(Adapter adapter) {
            this.wrappedAdapter = adapter;
        }


        /**
         * Adds headerView to header list
         *
         * @param headerView to add to the list. NonNull.
         */
        public void addHeader(View headerView) {
            if (headerView == null) {
                throw new IllegalArgumentException("You can't add a null header!");
            }
            this.mHeaders.add(headerView);
        }


        /**
         * Adds footerView to footer list
         *
         * @param footerView to add to the list. NonNull.
         */
        public void addFooter(View footerView) {
            if (footerView == null) {
                throw new IllegalArgumentException("You can't add a null footer!");
            }
            this.footers.add(footerView);
        }

        /**
         * Sets header to be visible
         *
         * @param visible if true, all header will be set visible
         */
        public void setHeaderVisibility(boolean visible) {
            for (View v : mHeaders) {
                v.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Sets footer to be visible
         *
         * @param visible if true, all footer will be set visible
         */
        public void setFooterVisibility(boolean visible) {
            for (View v : footers) {
                v.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Gets header count
         *
         * @return size of headers
         */
        public int getHeaderCount() {
            return mHeaders.size();
        }

        /**
         * Gets footer count
         *
         * @return size of footers
         */
        public int getFooterCount() {
            return footers.size();
        }

        /**
         * Is HeaderView position
         *
         * @param viewType item viewType
         * @return true if is a header
         */
        public boolean isHeaderPosition(int viewType) {
            // Takes a view type, not a position. With 3 headers the header types are -1000, -999
            // and -998, so -999 is a header and -997 is not.
            return viewType >= -1000 && viewType < mHeaders.size() - 1000;
        }

        /**
         * Is FooterPosition position
         *
         * @param viewType item viewType
         * @return true if is a FooterPosition
         */
        public boolean isFooterPosition(int viewType) {
            return viewType >= -2000 && viewType < footers.size() - 2000;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (isHeaderPosition(viewType)) {
                // For type -998 the index is 2, the third header added.
                int index = Math.abs(viewType + 1000);
                View headerView = mHeaders.get(index);
                // In a staggered grid a header is made full span, but only when it has no layout
                // params or already has staggered ones. Any other params type is left unchanged.
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    if (headerView.getLayoutParams() == null
                            || headerView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) headerView.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        layoutParams.setFullSpan(true);
                        headerView.setLayoutParams(layoutParams);
                    }
                }
                // The holder wraps the stored header view itself; nothing is inflated.
                return new RecyclerView.ViewHolder(headerView) {
                };
            } else if (isFooterPosition(viewType)) {
                int index = Math.abs(viewType + 2000);
                View footerView = footers.get(index);
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    if (footerView.getLayoutParams() == null
                            || footerView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) footerView.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        layoutParams.setFullSpan(true);
                        footerView.setLayoutParams(layoutParams);
                    }
                }
                return new RecyclerView.ViewHolder(footerView) {
                };
            } else {
                // Any type outside the two reserved ranges is created by the wrapped adapter.
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header and footer rows have nothing to bind. Content holders get their position
            // shifted back, so with 2 headers, position 4 is bound as item 2.
            if (position < mHeaders.size()) {
                // Do nothing
            } else if (position < mHeaders.size() + wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, position - mHeaders.size());
            } else {
                // Do nothing
            }
        }

        @Override
        public int getItemCount() {
            // Every header and footer is counted whether it is visible or GONE.
            return mHeaders.size() + wrappedAdapter.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 headers and 5 items: position 1 gives -999, position 3 gives the wrapped type
            // of item 1, and position 8 gives 8-2000-2-5 = -1999, footer index 1.
            if (position < mHeaders.size()) {
                return position - 1000;
            } else if (position < mHeaders.size() + wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemViewType(position - mHeaders.size());
            } else {
                return position - 2000 - mHeaders.size() - wrappedAdapter.getItemCount();
            }
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // While this adapter has observers it observes the wrapped adapter, so the wrapped
            // adapter's change notifications reach the RecyclerView at their shifted positions.
            // This happens only if a wrapped adapter is set at registration time.
            if (wrappedAdapter != null && !hasObservers()) {
                wrappedAdapter.registerAdapterDataObserver(wrappedObserver);
            }
            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            // Once the last observer is removed, forwarding from the wrapped adapter stops, and
            // the next registration starts it again.
            super.unregisterAdapterDataObserver(observer);
            if (wrappedAdapter != null && !hasObservers()) {
                wrappedAdapter.unregisterAdapterDataObserver(wrappedObserver);
            }
        }
    }
}
