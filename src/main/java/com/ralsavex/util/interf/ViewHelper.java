package com.ralsavex.util.interf;

import android.os.IBinder;
import android.view.View;

public interface ViewHelper {

    void attachView(View view);

    void detachView(View view);

    /**
     * Takes a window token, such as View.getWindowToken returns, rather than a view.
     */
    void hideKeyboard(IBinder windowToken);
}
