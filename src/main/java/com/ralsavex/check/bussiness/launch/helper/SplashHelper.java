/*
 * Holds splash launch data in a static field backed by KVCache under "launch_data". init loads the
 * cached copy. requestLaunchData fetches fresh data and caches it when the response is non-null.
 * On every outcome it then preloads splash images on an IO thread, or drops the cache if the data
 * is invalid. getRandomSplash picks an image from the current data. jumpToMain posts
 * LaunchFinishEvent and retargets the launch intent to MainActivity.
 */
package com.ralsavex.check.bussiness.launch.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.cache.KVCache;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.launch.event.LaunchFinishEvent;
import com.ralsavex.check.bussiness.launch.request.LaunchDataRequest;
import com.ralsavex.check.bussiness.launch.vo.BaseSplash;
import com.ralsavex.check.bussiness.launch.vo.LaunchDataVo;
import com.ralsavex.check.bussiness.launch.vo.SplashImageVo;
import com.ralsavex.check.bussiness.main.MainActivity;
import com.ralsavex.check.common.util.FileUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;

import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Description:启屏工具类
 *
 */
public class SplashHelper {
    /**
     * Shared by all the static methods. It is null until init or a successful request, and only a
     * non-null response replaces it.
     */
    private static LaunchDataVo launchData;

    /**
     * Without this call, getRandomSplash returns null until requestLaunchData succeeds.
     */
    public static void init() {
        launchData = KVCache.getInstance().getObject("launch_data", LaunchDataVo.class);
    }

    public static void requestLaunchData() {
        FormRequestEntity.get()
                .addReqParamInfoWithType(LaunchDataRequest.class)
                .send(cancellable, new IReqWithEntityCaller() {
                    @Override
                    public void onSuccess(@Nullable Object resp, IRequestEntity entity) {
                        saveLaunchData((LaunchDataVo) resp, entity);
                    }

                    public void saveLaunchData(@Nullable LaunchDataVo resp, IRequestEntity entity) {
                        if (resp != null) {
                            launchData = resp;
                            KVCache.getInstance().putObject("launch_data", launchData);
                        }
                        preloadSplashImages();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                        // Failure and error still preload from whatever data init loaded, so
                        // images from cached data still get downloaded.
                        preloadSplashImages();
                    }

                    @Override
                    public void onError(ReqError e, IRequestEntity entity) {
                        preloadSplashImages();
                    }
                });
    }

    private static void preloadSplashImages() {
        // Invalid data removes the cached entry, so the next init loads nothing. The static field
        // itself keeps its current value.
        if (!LaunchDataVo.isValid(launchData)) {
            KVCache.getInstance().remove("launch_data");
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Null entries and entries with an empty image URL are skipped. Each emitted value
                // is the result of downloadToCache, which the subscriber below logs.
                for (int i = 0; i < AppUtils.getCollectionUtils().getSize(launchData.getLaunchImageArr()); i++) {
                    SplashImageVo imageVo = AppUtils.getCollectionUtils().getItem(launchData.getLaunchImageArr(), i);
                    if (imageVo != null && !android.text.TextUtils.isEmpty(imageVo.getImageUrl())) {
                        subscriber.onNext(FileUtil.downloadToCache(imageVo.getImageUrl()));
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<String>() {

                    @Override
                    public void call(String s) {
                        Logger.i("开屏：" + s + " ,已下载完成");
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        // An exception thrown during a download ends the stream here, so later
                        // images in the list are not fetched on this run.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Picks uniformly among getAvailableImages; for example, with 3 images nextInt(3) yields 0, 1
     * or 2. Returns null when no data is loaded or the list is null or empty.
     */
    public static BaseSplash getRandomSplash() {
        if (launchData != null) {
            List<SplashImageVo> list = launchData.getAvailableImages();
            if (list != null && list.size() > 0) {
                return list.get(new Random().nextInt(list.size()));
            }
        }
        return null;
    }

    /**
     * Passed to each launch-data request; on cancel it only writes a debug log naming this class.
     */
    private static ICancellable cancellable = new ICancellable() {

        @Override
        protected void onCancel() {
            Logger.d("netlib", "cancelCurrentPageRequest:" + SplashHelper.class.getName());
        }
    };

    public static void jumpToMain(Activity activity, String jumpUrl) {
        // Posted before the null check on activity, so listeners learn that the launch flow ended
        // even when activity is null.
        EventBusHelper.post(new LaunchFinishEvent());
        if (activity != null) {
            // Reusing the launch intent keeps its extras and data while changing only its target
            // component to MainActivity.
            Intent intent = activity.getIntent();
            if (intent != null) {
                intent.setComponent(new ComponentName(activity, MainActivity.class));
            } else {
                intent = new Intent(activity, MainActivity.class);
            }

            if (!TextUtils.isEmpty(jumpUrl)) {
                // Only a non-empty jumpUrl is added; otherwise MainActivity receives no
                // KEY_FOR_JUMP_URL extra.
                intent.putExtra("KEY_FOR_JUMP_URL", jumpUrl);
            }
            activity.startActivity(intent);
            // Finishing the splash removes it from the back stack, so pressing back in
            // MainActivity does not return to it.
            activity.finish();
        }
    }
}
