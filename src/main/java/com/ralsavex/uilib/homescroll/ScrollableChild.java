/*
 * Base fragment that stores two references handed in from outside: the outer RecyclerView and a
 * scroll listener, while each subclass supplies its own inner list. The class only keeps these
 * references. Attaching the listener to the inner list is left to subclasses through the protected
 * field.
 */
package com.ralsavex.uilib.homescroll;

import android.support.v7.widget.RecyclerView;

import com.ralsavex.check.base.page.CheckBaseFragment;

/**
 * A page fragment holding its own list inside a host list (e.g. tab pages under a
 * RecyclerAndPagerView). The host hands it the outer list and a scroll listener to put on the
 * inner list, so the two lists can pass scrolling and flings to each other.
 */
public abstract class ScrollableChild extends CheckBaseFragment {

    /**
     * Listener from the host, to be added to the child's own list.
     */
    protected RecyclerView.OnScrollListener scrollListener;

    /**
     * Written only through setRecyclerView.
     */
    private RecyclerView recyclerView;

    /**
     * The child's own list, null before its view exists.
     */
    public abstract RecyclerView getChildRecyclerView();

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * The host's (outer) list, null until the host sets it.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
