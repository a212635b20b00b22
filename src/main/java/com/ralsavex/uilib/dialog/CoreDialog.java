/*
 * Dialog that routes the back key to a supplied BackPressListener instead of the default cancel.
 * With a null listener the back key does nothing.
 */
package com.ralsavex.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

public class CoreDialog extends Dialog {
  private BackPressListener backListener;

  public CoreDialog(@NonNull Context context, @StyleRes int themeResId, BackPressListener listener) {
    super(context, themeResId);
    this.backListener = listener;
  }

  @Override public void onBackPressed() {
    if (backListener != null) {
      backListener.onBackPress();
    }
  }
}
