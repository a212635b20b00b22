/*
 * Base for dialog presenters. It builds the view, keeps the config, callback, handle and host
 * fragment, and turns user actions into DialogEvents. createView inflates getLayoutId, then calls
 * bindView and initViews, in that order. sendCode, sendMessage and sendData each build an event,
 * attach the fragment when it is a DialogPage, and call the callback hooks in a fixed order.
 * release closes the bound handle once.
 */
package com.ralsavex.uilib.dialog.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.uilib.dialog.animation.DialogHandle;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.page.DialogFragmentV2;
import com.ralsavex.uilib.dialog.page.DialogPage;

/**
 * 弹框显示类的基类
 *
 */
public abstract class BaseDialogPresenter<T> implements DialogPresenter<T> {

    protected DialogHandle dialogHandle;

    protected DialogConfig<T> config;

    protected DialogCallback callback;

    private Context context;

    private Fragment fragment;

    private View rootView;

    /**
     * The default ICancellable does nothing on cancel. dismissWithResult cancels whatever object
     * is here, so a subclass can replace it to stop pending work on dismiss.
     */
    protected ICancellable cancellable = new ICancellable() {
        @Override
        protected void onCancel() {

        }
    };

    @Override
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * The context is stored before inflation, so getContext works from bindView on. Inflating with
     * attachToRoot false applies the parent's layout params without adding the view to it.
     */
    @Override
    public final View createView(ViewGroup parent) {
        this.context = parent.getContext();
        rootView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        bindView(this, rootView);
        initViews();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(BaseDialogPresenter<T> presenter, @NonNull View contentView);

    protected abstract void initViews();

    /**
     * Objects that are not a DialogHandle are ignored and any earlier handle is kept.
     */
    @Override
    public void bindHandle(Object dialogHandle) {
        if (dialogHandle instanceof DialogHandle) {
            this.dialogHandle = (DialogHandle) dialogHandle;
        }
    }

    public DialogHandle getDialogHandle() {
        return dialogHandle;
    }

    @Override
    public void start() {

    }

    /**
     * The event always carries position 1000, whatever result is passed. It is sent only when both
     * a handle and a callback are set, and only to onEvent and onEventWithMessage. The dialog is
     * not closed here.
     */
    @Override
    public void dismissWithResult(int result) {
        if (cancellable != null) {
            cancellable.cancel();
        }
        if (dialogHandle != null && getCallback() != null) {
            DialogEvent dialogEvent = DialogEvent.ofPosition(1000);
            if (fragment instanceof DialogPage) {
                dialogEvent.setPage((DialogPage) fragment);
            }
            getCallback().onEvent(dialogEvent);
            getCallback().onEventWithMessage(dialogEvent, getToken());
        }
    }

    public void release() {
        // Clearing the handle makes a second call do nothing, so sCloseCode is set only once.
        if (dialogHandle != null) {
            dialogHandle.close(null);
            dialogHandle = null;
            DialogFragmentV2.sCloseCode = 103;
        }
    }

    @Override
    public void setConfig(DialogConfig<T> config) {
        this.config = config;
    }

    @Override
    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public DialogCallback getCallback() {
        return callback;
    }

    public DialogConfig<T> getConfig() {
        return config;
    }

    /**
     * Null when no config has been set, so onEventWithMessage can receive a null message.
     */
    @Nullable
    protected String getToken(){
        return config == null ? null : config.getToken();
    }

    /**
     * Hooks run in the order onEvent, onEventWithMessage, onEventWithHandle, then onEventWithData.
     * The handle may be null here, and the data hook is skipped without a config. It receives the
     * config's data, not anything in the event.
     */
    protected void sendCode(int code) {
        DialogEvent dialogEvent = DialogEvent.ofPosition(code);
        if (getCallback() != null) {
            if (fragment instanceof DialogPage) {
                dialogEvent.setPage((DialogPage) fragment);
            }
            getCallback().onEvent(dialogEvent);
            getCallback().onEventWithMessage(dialogEvent, getToken());
            getCallback().onEventWithHandle(dialogEvent, getDialogHandle());
            if (getConfig() != null) {
                getCallback().onEventWithData(dialogEvent, getConfig().getData());
            }
        }
    }

    /**
     * Same dispatch as sendCode; ext travels only in the event's value field.
     */
    protected void sendMessage(int code,String ext){
        DialogEvent dialogEvent = DialogEvent.ofValue(code, ext);
        if (getCallback() != null) {
            if (fragment instanceof DialogPage) {
                dialogEvent.setPage((DialogPage) fragment);
            }
            getCallback().onEvent(dialogEvent);
            getCallback().onEventWithMessage(dialogEvent, getToken());
            getCallback().onEventWithHandle(dialogEvent, getDialogHandle());
            if (getConfig() != null) {
                getCallback().onEventWithData(dialogEvent, getConfig().getData());
            }
        }
    }

    /**
     * The payload goes into the event's data field, while onEventWithData still receives the
     * config's data. Listeners wanting this payload must read it from the event.
     */
    protected void sendData(int code,Object data){
        DialogEvent dialogEvent = DialogEvent.ofData(code, data);
        if (getCallback() != null) {
            if (fragment instanceof DialogPage) {
                dialogEvent.setPage((DialogPage) fragment);
            }
            getCallback().onEvent(dialogEvent);
            getCallback().onEventWithMessage(dialogEvent, getToken());
            getCallback().onEventWithHandle(dialogEvent, getDialogHandle());
            if (getConfig() != null) {
                getCallback().onEventWithData(dialogEvent, getConfig().getData());
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public ICancellable getCancellable() {
        return cancellable;
    }

    @Override
    public void onDestroy() {

    }
}
