package com.ralsavex.check.bussiness.noorderconsign.detail.model;

import android.widget.TextView;

import com.ralsavex.check.base.event.BaseEvent;

import java.lang.ref.WeakReference;

/**
 * Event with display text and countdown end time. The TextView is held weakly so the event never keeps the
 * view alive, and transient so it is skipped on serialization.
 */
public class ConsignTextModel extends BaseEvent {
    private String text;
    private String countDownEndTime;
    private transient WeakReference<TextView> textViewRef;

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

    public String getCountDownEndTime() {
        return countDownEndTime;
    }

    public void setCountDownEndTime(String countDownEndTime) {
        this.countDownEndTime = countDownEndTime;
    }
}
