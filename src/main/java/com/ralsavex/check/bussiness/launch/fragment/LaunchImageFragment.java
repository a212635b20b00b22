/*
 * Displays one SplashImageVo passed in the KEY_FOR_SPLASH_IMAGE argument, using a cached local
 * copy before the remote URL. Loading waits until the view is attached to a window. A shown image
 * posts a 3-second SyncTimeEvent, so the container starts its skippable countdown, and tapping the
 * image can open the splash's jump URL. If nothing can be shown, the user goes straight to the
 * main screen.
 */
package com.ralsavex.check.bussiness.launch.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.launch.event.SyncTimeEvent;
import com.ralsavex.check.bussiness.launch.helper.SplashHelper;
import com.ralsavex.check.bussiness.launch.vo.SplashImageVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.FileUtil;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class LaunchImageFragment extends CheckSupportBaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.io, container, false);
        initViews(mView);
        return mView;
    }

    private void initViews(View mView) {
        final SimpleDraweeView imageView = (SimpleDraweeView) mView.findViewById(R.id.image);
        // Loading is deferred until attach so the parent and its layout params exist for the
        // height copy in loadSplashImage.
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                loadSplashImage(imageView);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    private void loadSplashImage(SimpleDraweeView imageView) {
        ViewParent parent = imageView.getParent();
        if(parent != null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if(layoutParams != null) {
                // The image view takes the parent's height setting, which may be a pixel size or a
                // match or wrap constant.
                layoutParams.height = ((ViewGroup) parent).getLayoutParams().height;
                imageView.setLayoutParams(layoutParams);
            }
        }
        // Stays true when the arguments or the splash are missing, or when neither the cache nor
        // the URL gives an image; in that case the user goes straight to the main screen.
        boolean cannotShow = true;
        String optId = null;
        long countdownMillis = 0;
        Bundle args = getArguments();
        if(args != null && args.containsKey("KEY_FOR_SPLASH_IMAGE")) {
            SplashImageVo splash = args.getParcelable("KEY_FOR_SPLASH_IMAGE");
            if(splash != null) {
                String imageUrl = splash.getImageUrl();
                String cachePath = FileUtil.buildCachePath(imageUrl, null);
                File localCacheFile = new File(cachePath);
                optId = splash.getOptId();
                // A cached file counts only if it is larger than 512 bytes; a smaller or missing
                // file falls back to the remote URL.
                if(FileUtil.isExistingFile(cachePath) && localCacheFile.length() > 512L) {
                    imageView.setImageURI(Uri.parse("file://" + cachePath));
                    // The tag carries the splash to the click handler below.
                    imageView.setTag(splash);
                    cannotShow = false;
                    countdownMillis = 3 * 1000;
                } else if(!TextUtils.isEmpty(imageUrl)) {
                    imageView.setImageURI(Uri.parse(imageUrl));
                    imageView.setTag(splash);
                    cannotShow = false;
                    countdownMillis = 3 * 1000;
                }
            }
        }
        if(cannotShow) {
            SplashHelper.jumpToMain(getActivity(), null);
        } else {
            LegoUtil.trackWithParams("appLaunch", "launchMediaShow",
                    "optId", AppUtil.nullToEmpty(optId));
            // The container turns this into a 3-second countdown with the skip button visible.
            EventBusHelper.post(new SyncTimeEvent(countdownMillis));
            // Throttled to one tap per second so a double tap does not jump twice.
            RxView.clicks(imageView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>(){
                        @Override
                        public void call(Void aVoid) {
                            if(imageView.getTag() instanceof SplashImageVo) {
                                SplashImageVo tag = (SplashImageVo) imageView.getTag();
                                // Every tap records a click event, but only a non-empty jump URL
                                // leaves the splash; otherwise the countdown keeps running.
                                if(!TextUtils.isEmpty(tag.getJumpUrl())) {
                                    SplashHelper.jumpToMain(getActivity(), tag.getJumpUrl());
                                }
                                LegoUtil.trackWithParams("appLaunch", "launchMediaClick",
                                        "optId", AppUtil.nullToEmpty(tag.getOptId()));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }
}
