package com.ralsavex.check.support.ui.toast;

/**
 * Toast显示回调接口
 */
public interface LifecycleCallback {
}
