package com.ralsavex.util.interf;

import android.view.View;

public interface ViewHelper {

    void attachView(View view);

    void detachView(View view);

    /**
     * Hides the soft keyboard shown for the view's window.
     */
    void hideKeyboard(View view);

    void showKeyboard(View view);
}
