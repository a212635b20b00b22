/*
 * Parent fragment for the publish page. onCreateView inflates the layout named by getLayoutId,
 * finds its RecyclerView and installs a new PriceFragmentAdapter with stable ids. initialized is
 * reset to false first, so each view creation starts from an uninitialized state.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;

public abstract class SHPublishBaseParentFragment extends ParentFragment {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initialized = false;
        View view = inflater.inflate(getLayoutId(), container, false);
        mRecyclerView = findRecyclerView(view);
        adapter = new PriceFragmentAdapter();
        // Stable ids let the RecyclerView keep item views matched to their items across data
        // changes.
        adapter.setHasStableIds(true);
        if (initialized) {
            for (NekoChild child : children) {
                child.onPrepareView();
            }
            collectAdapters();
        }
        return view;
    }
}
