/*
 * Drives a verification-code button. start disables the TextView and runs an Android
 * CountDownTimer whose ticks show the prefix plus the remaining seconds. onFinish restores the
 * default text and notifies the listener. cancel stops the timer, restores the text and enables
 * the view again.
 */
package com.ralsavex.check.login.account;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码计时器
 */

public class VerifyCodeTimer {

    private TextView textView;

    private String defaultText;

    private CountDownTimer timer;

    private FinishListener listener;

    public VerifyCodeTimer(final TextView view, final String prefix, String defaultText, int second, int intervalSeconds) {
        this.textView = view;
        this.defaultText = defaultText;
        // Both arguments are in seconds. For example, 60 and 1 give a 60000 ms timer that ticks
        // every 990 ms.
        timer = new CountDownTimer(second * 1000, intervalSeconds * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before integer division rounds a tick that arrives just under a
                // whole second up to it: 59990 ms shows prefix + "60s" instead of "59s".
                String text = String.format("%s%ss", prefix, (millisUntilFinished + 15) / 1000);
                view.setText(text);
            }

            @Override
            public void onFinish() {
                // Reads the field rather than the constructor argument, so it shows the value
                // current when the countdown ends.
                view.setText(VerifyCodeTimer.this.defaultText);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    public void start() {
        textView.setEnabled(false);
        timer.start();
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
        textView.setText(defaultText);
        textView.setEnabled(true);
    }

    public interface FinishListener {
        void onFinish();
    }

}
