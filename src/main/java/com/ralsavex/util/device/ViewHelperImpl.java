/*
 * Shows and hides the soft keyboard for a view through the input method service, looked up on each
 * call from the application context. Both calls do nothing when the view or the service is null.
 */
package com.ralsavex.util.device;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers for {@link AppUtils#getKeyboardUtil()}.
 */
final class ViewHelperImpl implements com.ralsavex.util.interf.ViewHelper {

    /** Nothing in the app calls this. */
    @Override
    public void attachView(View view) {
    }

    /** Nothing in the app calls this. */
    @Override
    public void detachView(View view) {
    }

    private InputMethodManager imm() {
        // The application context is used, so no Activity has to be held to reach the service.
        return (InputMethodManager) AppUtils.getAppProvider().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void hideKeyboard(View view) {
        InputMethodManager imm = imm();
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showKeyboard(View view) {
        InputMethodManager imm = imm();
        if (view != null && imm != null) {
            // The view takes focus first, because showSoftInput works on the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
