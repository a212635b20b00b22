package com.ralsavex.uilib.dialog.presenter;

import com.ralsavex.uilib.dialog.animation.DialogHandle;
import com.ralsavex.uilib.dialog.event.DialogEvent;

/**
 * 弹框回调
 */
public abstract class DialogCallback<T> {
    /**
     * 弹框返回
     *
     * @param dialogEvent 弹框事件
     */
    public void onEvent(DialogEvent dialogEvent) {

    }

    /**
     * Every hook defaults to an empty body, so override only the ones needed. The handle may be
     * null once the presenter has been released.
     */
    public void onEventWithHandle(DialogEvent dialogEvent, DialogHandle dialogHandle) {

    }

    /**
     * 弹框返回
     *
     * @param dialogEvent 弹框事件
     * @param data        弹框数据
     */
    public void onEventWithData(DialogEvent dialogEvent, T data) {

    }

    /**
     * 弹框返回
     *
     * @param dialogEvent 弹框事件
     * @param message     自定义消息
     */
    public void onEventWithMessage(DialogEvent dialogEvent, String message) {

    }
}
