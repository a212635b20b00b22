/*
 * Extends the title-content two-button dialog so that one button, chosen by the config, stays
 * disabled while its label counts down once per second, then becomes enabled again with its plain
 * label. initViews reads the seconds and the button index from getConfig(), starts the timer and
 * keeps its Subscription. dismissWithResult cancels that subscription, so a dismissed dialog stops
 * updating its buttons. The label text comes from getConfig().getOptions() at the counting index.
 */
package com.ralsavex.uilib.dialog;

import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.module.TitleContentTwoBtnDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 左右两个按钮的弹窗，其中一个按钮带倒计时
 */
@DialogDataType(name = "countDownTitleContentLeftAndRightTwoButtonType")
public class CountDownTwoButtonDialog extends TitleContentTwoBtnDialog {

    /**
     * Stays 0 when there is no config, which means no countdown runs.
     */
    private int countDownSeconds = 0; // 倒计时秒数
    private int countDownButtonIndex = 0; // 0表示左边按钮 1表示右边按钮
    /**
     * Filled with the option label and the remaining seconds, giving e.g. "OK (3秒)".
     */
    private String countDownFormat = "%s (%s秒)";
    // 倒计时数据
    private Subscription countDownSubscription;

    @Override
    protected void initViews() {
        super.initViews();
        if (getConfig() != null) {
            countDownSeconds = getConfig().getCountDownSeconds();
            countDownButtonIndex = getConfig().getCountDownButtonIndex();
        }
        // The countdown starts only for a positive count and an index of 0 or 1. Any other index
        // leaves both buttons untouched.
        if (countDownSeconds > 0 && (countDownButtonIndex == 0 || countDownButtonIndex == 1)) {
            // 按钮开始倒计时
            countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(countDownSeconds + 1)
                    .map(new Func1<Long, Long>() {
                        @Override
                        public Long call(Long aLong) {
                            // With 3 seconds, take(4) lets ticks 0 to 3 through and maps them to
                            // 3, 2, 1, 0. The first tick arrives immediately, so the last value,
                            // which shows the plain label, comes about three seconds later.
                            return  countDownSeconds - aLong;
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // The subscribeOn(mainThread) that follows this doOnSubscribe makes
                            // this disabling run on the main thread when the subscription starts.
                            if (countDownButtonIndex == 0) {
                                firstButton.setEnabled(false);
                            } else if (countDownButtonIndex == 1) {
                                secondButton.setEnabled(false);
                            }
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            // Completion re-enables only the counting button; the final onNext has
                            // already put back its plain label.
                            if (countDownButtonIndex == 0) {
                                firstButton.setEnabled(true);
                            } else if (countDownButtonIndex == 1) {
                                secondButton.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) { e.printStackTrace(); }
                        }

                        @Override
                        public void onNext(Long aLong) {
                            if (countDownButtonIndex == 0) {
                                // getOptions() must have an entry at the counting index. At 0
                                // the plain text comes back.
                                String text = aLong > 0 ? String.format(countDownFormat, getConfig().getOptions()[0], aLong) : getConfig().getOptions()[0];
                                firstButton.setText(text);
                            } else if (countDownButtonIndex == 1) {
                                String text = aLong > 0 ? String.format(countDownFormat, getConfig().getOptions()[1], aLong) : getConfig().getOptions()[1];
                                secondButton.setText(text);
                            }
                        }
                    });
        }
    }

    @Override
    public void dismissWithResult(int result) {
        super.dismissWithResult(result);
        // Unsubscribing stops further ticks, so the timer no longer touches the buttons after
        // dismissal. The isUnsubscribed check skips a chain that has already completed or been
        // cancelled.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
    }
}
