/*
 * Base for presenters that observe a java.util.Observable and react to descriptions of type K
 * passed to notifyObservers. attach() registers and calls handle(null) once; later notifications
 * run handle() only when accept() returns true.
 */
package com.ralsavex.check.base.pictureselect.presenter;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.pictureselect.vo.BaseActionDescription;
import com.ralsavex.uilib.vo.ImageViewVo;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public abstract class ObservableActionPresenter<T extends Observable, K extends BaseActionDescription> implements Observer {
    private T observable;

    protected final T getObservable() {
        return observable;
    }

    private void bindObservable(T observable) {
        this.observable = observable;
        this.observable.addObserver(this);
    }

    public final void attach(T observable) {
        bindObservable(observable);
        handle(null);
    }

    /**
     * The casts are unchecked, so a wrong argument type throws inside accept or handle and is
     * swallowed by the catch, as is any other exception.
     */
    @Override
    public final void update(Observable o, Object arg) {
        try {
            if (accept((K) arg)) {
                bindObservable((T) o);
                handle((K) arg);
            }
        } catch (Exception e) {
        }
    }

    public void onDestroy() {

    }

    protected abstract void handle(@Nullable K description);

    protected abstract boolean accept(@Nullable K description);

    public void setImageList(ArrayList<ImageViewVo> arrayList) {
    }

    public void commit() {
    }
}
