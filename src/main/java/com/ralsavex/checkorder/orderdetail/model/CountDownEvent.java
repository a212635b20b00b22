/*
 * Holds what is needed to show a countdown: the text to display, a hint, the raw end time, and a
 * weak reference to the TextView to update.
 */
package com.ralsavex.checkorder.orderdetail.model;

import android.widget.TextView;

import com.ralsavex.check.base.event.BaseEvent;

import java.lang.ref.WeakReference;

public class CountDownEvent extends BaseEvent {

    /**
     * 计时文字
     */
    private String text;
    /**
     * 待更新的textView
     */
    private transient WeakReference<TextView> textViewRef;
    /**
     * 提示信息
     */
    private String hintText;
    /**
     * 倒计时结束时间（服务器时间毫秒，原样字符串）
     */
    private String endTime;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public WeakReference<TextView> getTextViewRef() {
        return textViewRef;
    }

    public void setTextViewRef(WeakReference<TextView> textViewRef) {
        this.textViewRef = textViewRef;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
