package com.ralsavex.uilib.dialog.animation;

/**
 * 弹窗的句柄，可由此控制弹窗
 */
public interface DialogHandle {
    /**
     * 关闭弹窗
     *
     * @param closeListener 给外部返回关闭的监听，可为null
     */
    void close(Runnable closeListener);
}
