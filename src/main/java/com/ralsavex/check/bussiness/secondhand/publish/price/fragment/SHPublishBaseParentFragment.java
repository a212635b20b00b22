package com.ralsavex.check.bussiness.secondhand.publish.price.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.support.ui.neko.component.ChildComponent;
import com.ralsavex.check.support.ui.neko.parent.ParentFragment;

/**
 * Builds the parent fragment's view. It inflates the layout from getLayoutId(), finds its
 * RecyclerView through findRecyclerView, and creates a new ParentAdapter with stable ids so items
 * keep their identity across updates. The lifecycle-dispatched flag is reset on every view
 * creation, so a re-created view starts undispatched.
 */
public abstract class SHPublishBaseParentFragment extends ParentFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLifecycleDispatched = false;
        View v = inflater.inflate(getLayoutId(), container, false);
        mRecyclerView = findRecyclerView(v);
        mAdapter = new ParentAdapter();
        mAdapter.setHasStableIds(true);
        // 通知子组件父页面的视图已创建
        if (mLifecycleDispatched) {
            for (ChildComponent childComponent : mChildComponents) {
                childComponent.onParentViewCreated();
            }
            refreshChildren();
        }
        return v;
    }
}
