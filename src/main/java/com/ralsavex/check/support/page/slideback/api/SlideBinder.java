/*
 * Contract for attaching a background view behind sliding content; the factory always returns a
 * new BgViewBinder.
 */
package com.ralsavex.check.support.page.slideback.api;

import android.content.Context;
import android.view.View;

import com.ralsavex.check.support.page.slideback.impl.BgViewBinder;

public interface SlideBinder {
    /**
     * Returns the binder itself so that getView can be chained.
     */
    SlideBinder attach(Context context, View contentView);

    View getView();

    class BinderFactory{
        public static SlideBinder create(){
            return new BgViewBinder();
        }
    }
}
