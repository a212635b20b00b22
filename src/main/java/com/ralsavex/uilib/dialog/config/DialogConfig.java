/*
 * Holds everything one dialog needs to draw and report itself: raw and Spanned title and content,
 * option texts, an image URL, a token, a typed payload of type T, string extras and display flags.
 * Setters return this config so calls can be chained before the config is handed to a presenter.
 * Presenters then only read it through the getters.
 */
package com.ralsavex.uilib.dialog.config;

import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;

/**
 * Dialog数据解析
 * 提供基础的扩展能力
 *
 * @param <T> 基础弹框信息描述
 */
public class DialogConfig<T> {
    /**
     * 弹框标题原始值
     */
    private String title;

    /**
     * 弹框标题处理后的值
     */
    private Spanned titleSpanned;

    /**
     * 弹框内容原始值
     */
    private String content;
    /**
     * 弹框内容处理后的值
     */
    private Spanned contentSpanned;
    /**
     * 扩展的说明信息
     */
    private Bundle extras;

    /**
     * 弹框图片路径
     */
    private String imageUrl;
    /**
     * 弹框图片路径
     */
    private Uri imageUri;
    /**
     * 数据的唯一标识
     */
    private String token;

    /**
     * Option texts, stored as given; the array passed in is kept, not copied, so later changes to
     * it show through getOptions.
     */
    private String[] options;

    /**
     * Typed payload that BaseDialogPresenter passes back to onEventWithData with each event it
     * sends.
     */
    private T data;

    /**
     * 弹框宽度
     */
    private int width;

    /**
     * 弹框高度
     */
    private int height;

    /**
     * Defaults to false, so a touch outside the dialog does not close it unless this field is
     * changed.
     */
    private boolean dismissOnOutside = false;

    /**
     * Defaults to true; nothing in this class changes it.
     */
    private boolean cancelable = true;

    /**
     * Read by the dialogs; nothing sets them, so these defaults always hold: no close button,
     * dismissed on a button click, no count-down.
     */
    private boolean showCloseButton = false;
    private boolean autoDismiss = true;
    private int countDownSeconds;
    private int countDownButtonIndex;

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * 取得标题
     *
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     * @return 当前Config
     */
    public DialogConfig setTitle(String title) {
        // Returns the raw DialogConfig type, so a chain that starts with this setter loses T;
        // setData is the only setter that keeps it.
        this.title = title;
        return this;
    }

    /**
     * 取得Spanned
     *
     * @return 标题
     */
    public Spanned getTitleSpanned() {
        return titleSpanned;
    }

    /**
     * 直接设置标题Spanned
     *
     * @param titleSpanned 标题Spanned
     */
    public DialogConfig setTitleSpanned(Spanned titleSpanned) {
        this.titleSpanned = titleSpanned;
        return this;
    }

    public String getContent() {
        return content;
    }

    public DialogConfig setContent(String content) {
        this.content = content;
        return this;
    }

    public Spanned getContentSpanned() {
        return contentSpanned;
    }

    public DialogConfig setContentSpanned(Spanned contentSpanned) {
        this.contentSpanned = contentSpanned;
        return this;
    }

    public String[] getOptions() {
        return options;
    }

    public DialogConfig setOptions(String[] options) {
        this.options = options;
        return this;
    }

    public T getData() {
        return data;
    }

    /**
     * Keeps the generic type on the returned config; called on a raw config, as after setTitle,
     * the result is raw again.
     */
    public DialogConfig<T> setData(T data) {
        this.data = data;
        return this;
    }

    public String getToken() {
        return token;
    }

    public DialogConfig setToken(String token) {
        this.token = token;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Uri getImageUri(){
        return imageUri;
    }

    public DialogConfig setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * The Bundle is created on the first put, so a config with no extras carries none; a repeated
     * key replaces the earlier value.
     */
    public DialogConfig putExtra(String key, String value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString(key, value);
        return this;
    }

    /**
     * Two empty cases differ: with no extras yet this returns "", but once any extra exists a
     * missing key gives null, as Bundle.getString does. Example: after putExtra("a", "x"),
     * getString("b") is null, while on a fresh config it is "".
     */
    public String getString(String key) {
        if (extras == null) {
            return "";
        }
        return extras.getString(key);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isDismissOnOutside() {
        return dismissOnOutside;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public int getCountDownSeconds() {
        return countDownSeconds;
    }

    public int getCountDownButtonIndex() {
        return countDownButtonIndex;
    }
}
