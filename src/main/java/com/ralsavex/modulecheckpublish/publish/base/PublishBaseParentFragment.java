/*
 * Base parent fragment for publish pages that inflates the layout from getLayoutId, finds its
 * RecyclerView through findRecyclerView, and creates a fresh PublishBaseAdapter with stable ids
 * each time the view is built. The initialized flag is reset to false before the view exists.
 */
package com.ralsavex.modulecheckpublish.publish.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;

public abstract class PublishBaseParentFragment extends ParentFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        initialized = false;
        View view = inflater.inflate(getLayoutId(), container, false);
        mRecyclerView = findRecyclerView(view);
        adapter = new PublishBaseAdapter();
        // The stable ids come from PublishBaseAdapter.getItemId, which returns the position, so an
        // id stays the same only while a row keeps its position.
        adapter.setHasStableIds(true);
        if (initialized) {
            for (NekoChild _child : children) {
                _child.onPrepareView();
            }
            collectAdapters();
        }
        return view;
    }

}
