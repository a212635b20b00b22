/*
 * Builds the content view for publish parent fragments from a subclass's layout id, binds its list
 * and creates a new adapter with stable ids.
 */
package com.ralsavex.check.bussiness.publish.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.support.ui.neko.component.ChildComponent;
import com.ralsavex.check.support.ui.neko.parent.ParentFragment;

public abstract class PublishBaseParentFragment extends ParentFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The flag is cleared here, so the pending child components are notified only if
        // getLayoutId, bindRecyclerView or the adapter constructor sets it again before the check
        // below.
        hasPendingCallbacks = false;
        View content = inflater.inflate(getLayoutId(), container, false);
        mRecyclerView = bindRecyclerView(content);
        listAdapter = new ChildAdapter();
        listAdapter.setHasStableIds(true);
        // Each pending child is told the parent view exists, then onCallbacksDispatched runs once
        // after all of them.
        if (hasPendingCallbacks) {
            for (ChildComponent c : pendingCallbacks) {
                c.onParentViewCreated();
            }
            onCallbacksDispatched();
        }
        return content;
    }

}
