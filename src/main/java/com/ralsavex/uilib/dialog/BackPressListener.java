/*
 * Callback a dialog invokes in place of its default back-key handling.
 */
package com.ralsavex.uilib.dialog;

/**
 * 返回事件代理
 */

public interface BackPressListener {
    void onBackPress();
}
