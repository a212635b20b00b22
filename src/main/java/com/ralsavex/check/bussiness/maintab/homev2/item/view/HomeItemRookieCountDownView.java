/*
 * Shows a countdown as hours:minutes:seconds, with each of the eight characters held in its own
 * FlipperTextView. setEndTime measures the remaining whole seconds against the server clock. It
 * calls the completion callback right away if the time has already passed; otherwise it renders
 * the time and starts a one-second CountDownTimer that renders again on each tick and calls the
 * callback when it finishes. Detaching cancels the timer and notes whether time remains, and
 * attaching again restarts from the saved end time. The view also acts as the ViewFactory that
 * builds each flipper's TextViews.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.bussiness.maintab.homev2.view.FlipperTextView;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页倒计时, 按字符逐位显示 时:分:秒.
 */
public class HomeItemRookieCountDownView extends LinearLayout implements ViewSwitcher.ViewFactory {
    /**
     * Index 0 to 7 matches character 0 to 7 of the "hh:mm:ss" string built by renderTime.
     */
    private List<FlipperTextView> digitViews = new ArrayList<>();
    private long endTime;
    private CountDownTimer countDownTimer;
    /**
     * Set on detach when the end time is still ahead, and read on attach to restart the timer.
     */
    private boolean needsRestart = false;

    public HomeItemRookieCountDownView(Context context) {
        super(context);
        initView();
    }

    public HomeItemRookieCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeItemRookieCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化 8 个字符位 (hh:mm:ss), 两个冒号位额外设置底部间距.
     */
    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < 8; i++) {
            FlipperTextView tempFlipperTextView = new FlipperTextView(getContext());
            tempFlipperTextView.setFactory(this);
            if (i == 2 || i == 5) {
                LinearLayout.LayoutParams tempLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tempLayoutParams.bottomMargin = AppUtils.getDimensionProvider().dp2px(3);
                tempFlipperTextView.setLayoutParams(tempLayoutParams);
            }
            this.addView(tempFlipperTextView);
            digitViews.add(tempFlipperTextView);
        }
    }

    /**
     * Called both when setEndTime finds no time left and when the timer finishes.
     */
    private CountDownCompleteCallback completeCallback;

    public void setCountDownCompleteCallback(CountDownCompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
    }

    /**
     * The end time is in the same unit as TimeUtil.getCurrentServerTime, and the difference is
     * divided by 1000 to get whole seconds. For example, 90500 ahead gives 90 seconds, which
     * renders as 00:01:30 and starts a 90000ms timer.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        long delta = (this.endTime - TimeUtil.getCurrentServerTime()) / 1000;
        // When the end time is now or already past, the callback fires, the view is not made
        // visible, and no new timer starts.
        if (delta <= 0) {
            if (completeCallback != null) {
                completeCallback.onCountDownFinished();
            }
            return;
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Stops any earlier timer so that repeated calls never leave two timers writing to the
        // same digits.
        cancelCountDown();
        // Renders straight away so the digits are correct before the timer's first tick arrives.
        renderTime(delta);
        countDownTimer = new CountDownTimer(delta * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Truncates to whole seconds, so 89999ms shows as 89 seconds.
                renderTime(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                renderTime(0);
                if (completeCallback != null) {
                    completeCallback.onCountDownFinished();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Splits the seconds into fields. For example, 3725 gives 5 seconds and 62 minutes, which
     * becomes 1 hour and 2 minutes, so "01:02:05". Hours above 99 are capped at 99 (360000 seconds
     * is 100 hours and shows 99) so that the string always stays eight characters long.
     */
    private void renderTime(long timeInSeconds) {
        int second = (int) (timeInSeconds % 60);
        int minutes = (int) (timeInSeconds / 60);
        int hour = minutes / 60;
        minutes = minutes % 60;
        StringBuilder resultBuilder = new StringBuilder();
        if (hour < 10) {
            resultBuilder.append("0");
        } else if (hour > 99) {
            hour = 99;
        }
        resultBuilder.append(hour);
        resultBuilder.append(":");
        if (minutes < 10) {
            resultBuilder.append("0");
        }
        resultBuilder.append(minutes);
        resultBuilder.append(":");
        if (second < 10) {
            resultBuilder.append("0");
        }
        resultBuilder.append(second);
        // Reads exactly eight characters, which depends on every field above being two digits.
        for (int i = 0; i < 8; i++) {
            digitViews.get(i).setText(String.valueOf(resultBuilder.charAt(i)));
        }
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (needsRestart) {
            setEndTime(endTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountDown();
        // Restart is needed only if the end time is still in the future at the moment of
        // detaching.
        needsRestart = endTime > TimeUtil.getCurrentServerTime();
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setIncludeFontPadding(false);
        t.setPadding(0, AppUtils.getDimensionProvider().dp2px(0.5f), 0, 0);
        t.setMaxLines(1);
        t.setTextColor(AppUtils.getAppProvider().getColor(R.color.kr));
        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        t.setSingleLine();
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.getDimensionProvider().dp2px(9), FrameLayout.LayoutParams.WRAP_CONTENT));
        TypefaceUtils.applyExtraBoldTypeface(t);
        return t;
    }

    /**
     * Implemented by the owner to react when the countdown reaches zero or the end time has
     * already passed.
     */
    public interface CountDownCompleteCallback {
        void onCountDownFinished();
    }
}
