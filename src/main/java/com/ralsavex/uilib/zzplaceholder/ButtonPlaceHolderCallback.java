/*
 * Gets the clicked button together with the placeholder State it was shown in.
 */
package com.ralsavex.uilib.zzplaceholder;

import android.view.View;

/**
 * 带按钮占位view的按钮点击回调
 */
public interface ButtonPlaceHolderCallback {
    void onButtonClick(View button, IPlaceHolderLayout.State state);
}
