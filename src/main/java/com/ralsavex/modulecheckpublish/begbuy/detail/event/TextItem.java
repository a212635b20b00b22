package com.ralsavex.modulecheckpublish.begbuy.detail.event;

import android.widget.TextView;

import com.ralsavex.check.base.event.BaseEvent;

import java.lang.ref.WeakReference;

/**
 * Countdown end time and text for a row, plus the TextView to fill. The view is weak and transient: it is not
 * serialized, and get() may return null.
 */
public class TextItem extends BaseEvent {
    private String countDownEndTime;
    private String text;
    private transient WeakReference<TextView> textView;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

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
