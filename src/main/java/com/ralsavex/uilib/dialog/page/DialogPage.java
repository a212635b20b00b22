/*
 * Contract for a dialog page that can be told to close itself.
 */
package com.ralsavex.uilib.dialog.page;

/**
 * Description: 可关闭的弹窗页面接口
 */
public interface DialogPage {
    void close();

}
