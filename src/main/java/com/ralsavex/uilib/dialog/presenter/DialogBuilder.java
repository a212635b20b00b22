package com.ralsavex.uilib.dialog.presenter;

import android.support.v4.app.FragmentManager;

import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.page.DialogPage;
import com.ralsavex.uilib.dialog.shower.DialogFactory;

/**
 * 链式调用
 */
public class DialogBuilder {
    /**
     * Passed to the factory separately from any token set inside config.
     */
    private String token;
    private DialogConfig config;
    private DialogButtonConfig style;
    private DialogCallback callback;

    /**
     * 设置回调唯一标识
     *
     * @param token token
     * @return 弹框构造器
     */
    public DialogBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * 弹框配置
     *
     * @param config config
     * @return 弹框构造器
     */
    public DialogBuilder setConfig(DialogConfig config) {
        this.config = config;
        return this;
    }

    /**
     * 设置样式
     *
     * @param style style
     * @return 弹框构造器
     */
    public DialogBuilder setStyle(DialogButtonConfig style) {
        this.style = style;
        return this;
    }

    /**
     * 设置回调处理
     *
     * @param callback callback
     * @return 弹框构造器
     */
    public DialogBuilder setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 弹框展示
     *
     * @param fragmentManager fragmentManager
     * @return 弹框Fragment
     */
    public DialogPage show(FragmentManager fragmentManager) {
        // Fields never set reach the factory as null, since nothing is checked here. The returned
        // page comes straight from DialogFactory.
        return DialogFactory.create().show(fragmentManager, style, config, token, callback);
    }

    /**
     * Each call gives a fresh builder, and every setter returns it for chaining.
     */
    public static DialogBuilder create() {
        return new DialogBuilder();
    }
}
