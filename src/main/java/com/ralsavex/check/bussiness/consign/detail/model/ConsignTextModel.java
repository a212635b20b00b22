/*
 * Event that holds a piece of text, the end time of a countdown as an unparsed string, and the
 * TextView showing it. The view is held through a WeakReference, so this model does not keep it
 * alive. The transient field is left out of Java serialization.
 */
package com.ralsavex.check.bussiness.consign.detail.model;

import android.widget.TextView;

import com.ralsavex.check.base.event.BaseEvent;

import java.lang.ref.WeakReference;

/**
 *
 * 可以对文字进行存储，改变等相关操作
 */
public class ConsignTextModel extends BaseEvent {
    //文本内容
    private String text;
    //TextView的引用
    private transient WeakReference<TextView> textView;
    //倒计时结束时间
    private String countDownEndTime;


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * May return null, or a reference whose get() yields null once the view has been collected.
     */
    public WeakReference<TextView> getTextView() {
        return textView;
    }

    public void setTextView(WeakReference<TextView> textView) {
        this.textView = textView;
    }

    public String getCountDownEndTime() {
        return countDownEndTime;
    }

    public void setCountDownEndTime(String countDownEndTime) {
        this.countDownEndTime = countDownEndTime;
    }
}
