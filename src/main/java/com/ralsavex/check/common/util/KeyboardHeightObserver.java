/*
 * Watches a view's layout passes to tell when the soft keyboard appears or disappears and notifies
 * registered listeners. The constructor registers the observer on the view's tree, so
 * onGlobalLayout runs on each layout pass from then on. Each pass takes the keyboard height as the
 * root view's height minus the visible window frame's height and compares it with a 100dp
 * threshold. Listeners are called only when the shown/hidden state flips.
 */
package com.ralsavex.check.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralsavex.util.device.AppUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 键盘高度监控工具
 *
 */
public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 测量点
     */
    private final View observedView;

    /**
     * 键盘显示状态
     */
    private boolean keyboardVisible;

    /**
     * 键盘高度
     */
    private int keyboardHeight;

    /**
     * 重用对象，用于获取测量点的可见高度
     */
    private final Rect visibleFrame = new Rect();

    /**
     * 高度监听阈值
     */
    private int keyboardThreshold = AppUtils.getDimensionProvider().dp2px(100f);


    /**
     * 监听器
     */
    private final List<KeyboardListener> listeners = new LinkedList<>();

    /**
     * If initialKeyboardStatus is true, the first layout pass with a height below the threshold
     * reports the keyboard as hidden.
     */
    public KeyboardHeightObserver(View observedView, boolean initialKeyboardStatus) {
        this.observedView = observedView;
        keyboardVisible = initialKeyboardStatus;
        observedView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public KeyboardHeightObserver(View observedView) {
        this(observedView, false);
    }

    @Override
    public void onGlobalLayout() {
        observedView.getWindowVisibleDisplayFrame(visibleFrame);
        // For example, with a 1920px root view and a visible frame from 0 to 1200, the height is
        // 720px, which is above 300px (100dp at 3x density), so the keyboard counts as shown.
        int keyboardHeight = observedView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
        // Only state changes notify, so repeated passes with the keyboard open fire nothing. A
        // height exactly equal to the threshold changes the state in neither direction.
        if (!keyboardVisible && keyboardHeight > keyboardThreshold) {
            keyboardVisible = true;
            notifyKeyboardShown(keyboardHeight);
        } else if (keyboardVisible && keyboardHeight < keyboardThreshold) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * 添加监听
     *
     * @param listener listener
     */
    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    /**
     * 键盘显示
     *
     * @param keyboardHeight keyboardHeight
     */
    private void notifyKeyboardShown(int keyboardHeight) {
        // Stored only when the keyboard shows; hiding leaves the last shown height in place.
        this.keyboardHeight = keyboardHeight;
        for (KeyboardListener listener : listeners) {
            // addListener accepts null, so null entries are skipped here and in
            // notifyKeyboardHidden.
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    /**
     * 键盘隐藏
     */
    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardListener {
        /**
         * 键盘已显示
         *
         * @param height 键盘高度
         */
        void onKeyboardShown(int height);

        /**
         * 键盘已隐藏
         */
        void onKeyboardHidden();
    }
}
