/*
 * Base class for one module of a fragment-hosted page. It holds the parent fragment, its position
 * and its view type, and offers lifecycle hooks that do nothing here. attach must run before
 * requestLoad: a module with no fragment counts as detached, and its load requests are dropped.
 * requestLoad records the state and reports the module back to the fragment through
 * onChildChanged, and onDestroy cancels the module's cancellable.
 */
package com.ralsavex.checkorder.base.neko.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.checkorder.base.neko.parent.ParentFragment;
import com.ralsavex.netcontroller.interfaces.ICancellable;

public abstract class NekoModule {
    protected ParentFragment fragment;
    protected View mView;
    protected boolean visible;
    protected int position;
    protected int requestState;
    private int viewType = 0;
    /**
     * A cancellation handle owned by this module. Cancelling it logs the concrete module class
     * name under the netlib tag.
     */
    private final ICancellable cancellable = new ICancellable() {

        @Override
        protected void onCancel() {
            Logger.d("netlib", "cancelCurrentPageRequest:" + NekoModule.this.getClass().getName());
        }
    };

    public ParentFragment getFragment() {
        return fragment;
    }

    /**
     * The varargs are ignored here; only the fragment and position are kept.
     */
    public void attach(ParentFragment fragment, int position, Object... objs) {
        this.fragment = fragment;
        this.position = position;
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void setViewType(int type) {
        this.viewType = type;
    }

    public int getRequestState() {
        return requestState;
    }

    private void setRequestState(int requestState) {
        this.requestState = requestState;
    }


    public abstract NekoSection getAdapter();


    public boolean isDetached() {
        // True when no fragment is attached yet, or when the fragment reports its activity as
        // detached.
        return fragment == null || fragment.isActivityDetached();
    }

    protected void requestLoad(int state) {
        if (isDetached()) {
            return;
        }
        setRequestState(state);
        // requestState is set before this call, so the fragment receives this module and its own
        // id after the new state is already readable through getRequestState.
        fragment.onChildChanged(fragment.getFragmentId(), this);
    }

    public Activity getActivity() {
        return fragment == null?null:fragment.getActivity();
    }

    public void onDestroyView() {

    }


    public void setArgs(Object... objects) {

    }

    public void onViewStateRestored(Bundle savedInstanceState) {

    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onLowMemory() {

    }

    public void onSaveInstanceState(Bundle outState) {

    }


    public void onPause() {

    }

    public void onResume() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public boolean isNecessary() {
        return false;
    }

    public void onBind() {

    }

    public void onDestroy() {
        // This is the only lifecycle hook with default behaviour: it cancels the module's
        // cancellable.
        cancellable.cancel();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
