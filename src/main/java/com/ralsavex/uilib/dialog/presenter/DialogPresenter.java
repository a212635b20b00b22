package com.ralsavex.uilib.dialog.presenter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.uilib.dialog.config.DialogConfig;

/**
 * Dialog显示组件
 *
 * @param <T> 用来描述Dialog的内容
 */
public interface DialogPresenter<T> {
    /**
     * 设置所属Fragment
     *
     * @param fragment DialogPage
     */
    void setFragment(Fragment fragment);

    /**
     * 创建VIEW
     *
     * @param parent 展示的父布局
     * @return VIEW
     */
    View createView(ViewGroup parent);

    /**
     * 绑定弹框Handle
     *
     * @param dialogHandle handle
     */
    void bindHandle(Object dialogHandle);

    /**
     * BaseDialogPresenter leaves this empty, so implementations need not override it.
     */
    void start();

    /**
     * 设置数据
     *
     * @param config 数据配置
     */
    void setConfig(DialogConfig<T> config);

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    void setCallback(DialogCallback callback);

    /**
     * 关闭Dialog，并指定一个状态
     *
     * @param result 关闭状态
     */
    void dismissWithResult(int result);

    /**
     * Also empty in BaseDialogPresenter. It does not close the handle; release() does that there.
     */
    void onDestroy();
}
