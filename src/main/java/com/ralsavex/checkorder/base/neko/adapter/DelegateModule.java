/*
 * A NekoModule that acts as its own DelegateAdapter delegate. It gives a single-row section whose
 * view is null and whose hooks do nothing unless overridden.
 */
package com.ralsavex.checkorder.base.neko.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class DelegateModule extends NekoModule implements DelegateAdapter.ModuleDelegate {

    private DelegateAdapter adapter;

    @Override
    public NekoSection getAdapter() {
        return adapter;
    }

    @Override
    protected void requestLoad(int state) {
        // The adapter exists only after a requestLoad with state 1; before that getAdapter returns
        // null. Each such call replaces the adapter before the parent fragment is notified.
        if (1 == state) {
            adapter = new DelegateAdapter(this);
        }
        super.requestLoad(state);
    }

    @Override
    public View createView(ViewGroup parent) {
        return null;
    }

    @Override
    public void applyItemOffsets(Rect outRect, int position) {

    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onViewShown(View view) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }


}
