/*
 * Shows the launch splash screen. It puts either a default splash or an image splash into the
 * R.id.mj slot and runs a once-per-second countdown. It sends the user to the main screen through
 * SplashHelper.jumpToMain when the countdown ends, when the skip button is tapped, or when the
 * timer fails. With no splash it starts a 3-second countdown itself and hides the skip button.
 * With an image splash it waits for the child's SyncTimeEvent before starting a skippable
 * countdown. LaunchFinishEvent and onDestroyView cancel the running countdown, and onDestroyView
 * also unregisters from the event bus and recycles the decoded bitmap.
 */
package com.ralsavex.check.bussiness.launch.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding.view.RxView;
import com.ralsavex.check.App;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.check.bussiness.launch.event.LaunchFinishEvent;
import com.ralsavex.check.bussiness.launch.event.SyncTimeEvent;
import com.ralsavex.check.bussiness.launch.helper.SplashHelper;
import com.ralsavex.check.bussiness.launch.vo.BaseSplash;
import com.ralsavex.check.bussiness.launch.vo.SplashImageVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZTextView;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LaunchContainerFragment extends CheckSupportBaseFragment {

    /**
     * log tag
     */
    private final String TAG = getClass().getSimpleName();

    private View mView;

    /**
     * 闪屏id
     */
    private String optId;

    /**
     * Decoded only to read its width for the bottom margin, then recycled in onDestroyView.
     */
    private Bitmap splashBitmap;

    private ZZTextView skipButton;

    /**
     * Replaced on each startCountDown call, so LaunchFinishEvent and onDestroyView can cancel
     * whichever countdown is running.
     */
    private Subscription countDownSubscription;

    @Override
    public StatusBarTheme getStatusBarTheme() {
        return StatusBarTheme.LIGHT;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.im, container, false);
        // Must run before startCountDown below, which uses skipButton.
        initViews(mView);

        SplashHelper.init();
        // Registered before any child fragment is added, so the SyncTimeEvent that the image
        // fragment posts once its view attaches reaches this fragment.
        EventBusHelper.register(this);

        BaseSplash splash = SplashHelper.getRandomSplash();
        // No splash was picked: clear the background, show the default splash, and count down 3
        // seconds with no skip button.
        if(splash == null) {
            mView.setBackground(null); // 无闪屏时清除背景
            LaunchDefaultFragment launchDefaultFragment = new LaunchDefaultFragment();
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().replace(R.id.mj, launchDefaultFragment).commitAllowingStateLoss();
            }
            startCountDown(3, false);
        } else {
            optId = splash.getOptId();
            splashBitmap = BitmapFactory.decodeResource(App.get().getResources(), R.drawable.nl);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mView.findViewById(R.id.mj).getLayoutParams();
            // Leaves a bottom strip where the background drawable stays visible, scaled to the
            // decoded bitmap width by 320/750; for example, a bitmap 750 pixels wide gives a
            // 320-pixel margin.
            params.bottomMargin = (int) (splashBitmap.getWidth() * 1F * 320 / 750);
            mView.setBackgroundResource(R.drawable.nl);

            // Only image splashes get a child fragment; other BaseSplash types leave the slot
            // empty and start no countdown here.
            if(splash instanceof SplashImageVo) {
                Bundle args = new Bundle();
                args.putParcelable("KEY_FOR_SPLASH_IMAGE", splash);

                LaunchImageFragment launchImageFragment = new LaunchImageFragment();
                launchImageFragment.setArguments(args);
                if (getFragmentManager() != null) {
                    getFragmentManager().beginTransaction().replace(R.id.mj, launchImageFragment).commitAllowingStateLoss();
                }
            }
        }

        return mView;
    }

    private void initViews(View mView) {
        skipButton = (ZZTextView) mView.findViewById(R.id.ad_);
        // throttleFirst drops repeat taps within one second, so a quick double tap does not call
        // jumpToMain twice.
        RxView.clicks(skipButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        LegoUtil.trackWithParams("appLaunch", "launchSkipClick",
                                "optId", AppUtil.nullToEmpty(optId));
                        SplashHelper.jumpToMain(getActivity(), null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncTimeEvent event) {
        // Converts the child's milliseconds to whole seconds, so 3000 ms becomes 3, and shows the
        // skip button for this countdown.
        startCountDown((int) (event.getCountdownMillis() / 1000 + 0.5), true);
    }

    private void startCountDown(final int time, final boolean canSkip) {
        skipButton.setVisibility(canSkip ? View.VISIBLE : View.INVISIBLE);
        // interval emits 0 at once, then 1, 2 and so on each second, and results are delivered on
        // the main thread so views can be updated. With time 3 the counts are 3, 2, 1, 0, and
        // jumpToMain fires on the fourth tick, three seconds after the start; the label reads "跳过
        // 3" down to "跳过 0".
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        long count = time - aLong;
                        if(count == 0L) {
                            SplashHelper.jumpToMain(getActivity(), null);
                        }
                        if(canSkip) {
                            skipButton.setText(String.format("跳过 %s", count));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // A timer error is sent to tracking and still leaves the splash, so launch
                        // does not stall on the splash screen.
                        LegoUtil.trackWithParams("appLaunch", "countDownException",
                                "ex", throwable.getMessage());
                        SplashHelper.jumpToMain(getActivity(), null);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LaunchFinishEvent event) {
        // Stops the ticks once launch is finished, so the countdown no longer updates the label or
        // calls jumpToMain.
        if(countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBusHelper.unregister(this);
        if(countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
        // The guard skips recycling when no bitmap was decoded, as in the no-splash path, or when
        // it is already recycled.
        if(splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
        }
    }

    /**
     * 不开启左滑返回
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
