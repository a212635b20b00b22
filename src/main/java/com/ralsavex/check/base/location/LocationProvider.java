/*
 * Supplies a device location to the rest of the app, held in static fields and backed by shared
 * preferences. Callers take the singleton from getInstance and call requestLocation or
 * requestLocationWithTag. loadLocation tries the in-memory value, then the stored one, then a
 * fresh fix from the Tencent location SDK, and stops at the first one that is non-null, non-zero
 * on both axes and under half an hour old. Each source writes lastLocation before emitting, and
 * the stored and fresh sources also set lastLocationTime, which is what the acceptance check
 * reads. The result reaches callers as a LocationEvent posted on the event bus once loading ends.
 */
package com.ralsavex.check.base.location;

import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.dortefen.lego.clientlog.LegoClientLogManager;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.baselib.module.base.LocationVo;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.location.event.LocationEvent;
import com.ralsavex.util.device.AppUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 定位提供者，向应用内提供定位相关的服务
 */
public class LocationProvider {

    private static final String TAG = "";

    /**
     * Only gates the Log.d calls in the constructor and createMemoryLocation; set it through
     * setDebug before the first getInstance if the constructor's log is wanted.
     */
    private static boolean DEBUG;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * Shared by every subscription to createRemoteLocation: it holds the looper of the latest
     * subscription, and the listener reads it again when the fix arrives to decide whether to quit
     * it.
     */
    private Looper looper; // 执行定位请求线程的Looper，定位回调后退出

    @Nullable
    public static LocationVo lastLocation; //内存中的缓存，有可能为空
    /**
     * Milliseconds since the epoch. The constructor does not restore it, so it stays 0 until
     * createLocalLocation or a fresh fix sets it, and a location loaded only by the constructor
     * counts as stale.
     */
    public static long lastLocationTime; //最新定位的时间

    private volatile static LocationProvider instance;

    /**
     * Seeds lastLocation from shared preferences only when both coordinate strings are present;
     * otherwise lastLocation is left as it was.
     */
    private LocationProvider() {
        // load from sp
        String sLatitude = AppUtils.getSharedPrefs().getString("ZHUANGZHUANG_LATITUDE_DATA_DOUBLE", null);
        String sLongitude = AppUtils.getSharedPrefs().getString("ZHUANGZHUANG_LONGITUDE_DATA_DOUBLE", null);
        if (sLatitude != null && sLongitude != null) {
            lastLocation = new LocationVo();
            lastLocation.setLatitude(AppUtils.getNumberParser().parseDouble(sLatitude));
            lastLocation.setLongitude(AppUtils.getNumberParser().parseDouble(sLongitude));
            if (DEBUG) {
                Log.d(TAG, "load from sp latitude = " + sLatitude+" , longitude = "+sLongitude);
            }
        }
    }

    /**
     * Double-checked locking: the outer check keeps later calls lock-free, and the inner check
     * stops two threads that both saw null from each building an instance; the field is volatile
     * so a half-built object is not published.
     */
    public static LocationProvider getInstance() {
        if (instance == null) {
            synchronized (LocationProvider.class) {
                if (instance == null) {
                    instance = new LocationProvider();
                }
            }
        }
        return instance;
    }

    /**
     * 0 means no location, which is also a value the acceptance check in loadLocation rejects.
     */
    public double getLatitude() {
        return lastLocation == null ? 0 : lastLocation.getLatitude();
    }

    public double getLongitude() {
        return lastLocation == null ? 0 : lastLocation.getLongitude();
    }

    /**
     * 请求定位
     */
    public void requestLocation() {
        // -1 is the tag for requests made without one.
        requestLocationWithTag(-1);
    }

    /**
     * 请求定位, 通过事件总线回调数据
     */
    public void requestLocationWithTag(long requestTag) {
        // The event is built up front and filled by the callback: onLocation stores the accepted
        // location and onCompleted posts the event. A request therefore yields one event, whose
        // location is null when no source was accepted, the 60-second timeout hit or loading
        // failed.
        final LocationEvent locationEvent = new LocationEvent();
        locationEvent.setRequestTag(requestTag);
        loadLocation(new LocationCallback() {
            @Override
            public void onLocation(LocationVo location) {
                locationEvent.setLocation(location);
            }

            @Override
            public void onCompleted() {
                EventBusHelper.post(locationEvent);
            }
        });
    }

    /**
     * 这个函数将所有的定位都包装起来
     */
    private void loadLocation(final LocationCallback callback) {
        // 使用内存、SP、网络优先级别， 不同的是 内存+sp的使用需要判断是否有效性
        Observable.concat(createMemoryLocation(), createLocalLocation(), createRemoteLocation())
                .takeFirst(new Func1<LocationVo, Boolean>() {
                    // concat subscribes to the stored and remote sources only after the previous
                    // source completes without a match, and takeFirst ends the chain at the first
                    // accepted value, so a fresh fix is requested only when memory and storage
                    // both fail the check.
                    @Override
                    public Boolean call(LocationVo locationVo) {
                        // The check reads the static fields rather than the emitted value, which
                        // works because each source sets lastLocation before emitting. Example: a
                        // time set 10 minutes ago gives 600,000 ms, under 1,800,000, so the value
                        // is accepted; a stored time of 0 is always rejected.
                        return lastLocation != null &&
                                lastLocation.getLatitude() != 0 && lastLocation.getLongitude() != 0
                                && System.currentTimeMillis() - lastLocationTime < 30 * 60 * 1000; // 获取时间不超过半小时
                    }
                })
                .timeout(60, TimeUnit.SECONDS)
                .subscribe(new Observer<LocationVo>() {
                    // Runs at most once per load, because takeFirst stops after the first accepted
                    // location.
                    @Override
                    public void onNext(LocationVo location) {
                        // 1. 更新定位
                        lastLocation = location;
                        Logger.d("", TAG, location.toString());
                        // 2. 更新日志
                        LegoClientLogManager.getInstance().setLocation(getLatitude(), getLongitude());
                        // 3. 回调 Event
                        if (callback != null) {
                            callback.onLocation(location);
                        }

                    }

                    @Override
                    public void onCompleted() {
                        // Also reached when no source passed the check, in which case onNext never
                        // ran.
                        Logger.d("load location completed");
                        if (callback != null) {
                            callback.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A 60-second timeout or a failure in any source ends here; the callback
                        // still receives onCompleted, so the event is posted anyway.
                        Logger.f("load location error", e);
                        if (callback != null) {
                            callback.onCompleted();
                        }
                    }
                });
    }

    public Observable<LocationVo> createRemoteLocation() {
        return Observable.create(new Observable.OnSubscribe<TencentLocation>() {
            @Override
            public void call(final Subscriber<? super TencentLocation> subscriber) {
                // The subscription runs on the main thread, so this normally finds the main
                // looper; on a thread without one, a looper is prepared here and run at the end
                // until the listener quits it.
                looper = Looper.myLooper();
                boolean needLoop = false;
                if (looper == null) {
                    needLoop = true; // 准备在非UI线程中加载looper
                    Looper.prepare();
                    looper = Looper.myLooper(); // 得到了非UI线程的Looper
                }
                TencentLocationRequest request = TencentLocationRequest.create();
                final TencentLocationManager manager = TencentLocationManager.getInstance(AppUtils.getAppProvider().getContext());
                manager.requestLocationUpdates(request, new TencentLocationListener() {
                    @Override
                    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
                        // Unregistering on the first callback means each subscription gets at most
                        // one fix.
                        manager.removeUpdates(this);
                        if (tencentLocation != null) {
                            tencentLocation.getLongitude();
                        }
                        if (tencentLocation != null) {
                            tencentLocation.getLatitude();
                        }
                        // Only a successful fix is emitted; otherwise the source completes empty
                        // and the load ends with no accepted location.
                        if (error == TencentLocation.ERROR_OK) {
                            subscriber.onNext(tencentLocation);
                        }
                        subscriber.onCompleted();
                        // Quitting a non-main looper ends the Looper.loop call below, letting the
                        // subscription thread return; the main looper must never be quit.
                        if (looper != null && looper != Looper.getMainLooper()) {
                            looper.quit();
                            looper = null;
                        }
                    }

                    @Override
                    public void onStatusUpdate(String name, int status, String desc) {
                        Logger.f("%s:name = [%s], status = [%d], desc = [%s]",TAG, name, status, desc);
                    }
                }, looper == null ? Looper.getMainLooper() : looper);
                if (needLoop) {
                    Looper.loop();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.computation()).flatMap(new Func1<TencentLocation, Observable<LocationVo>>() {
            @Override
            public Observable<LocationVo> call(TencentLocation location) {
                // Stamps the fix with the current time and publishes it to lastLocation, so the
                // acceptance check passes unless a coordinate is exactly 0.
                LocationVo vo = new LocationVo();
                vo.setLatitude(location.getLatitude());
                vo.setLongitude(location.getLongitude());
                lastLocationTime = System.currentTimeMillis();
                Logger.f("%s:refreshLocation -> latitude = %f , longitude = %f , time = %d",
                        TAG, location.getLatitude(), location.getLongitude(), lastLocationTime);
                lastLocation = vo;
                return Observable.just(vo);
            }
        }).observeOn(Schedulers.io()).doOnNext(new Action1<LocationVo>() {
            @Override
            public void call(final LocationVo vo) {
                // Persists on the io scheduler before the acceptance check sees the value; the
                // time goes under the key that createLocalLocation reads.
                AppUtils.getSharedPrefs().setString("ZHUANGZHUANG_LATITUDE_DATA_DOUBLE", String.valueOf(vo.getLatitude()));
                AppUtils.getSharedPrefs().setString("ZHUANGZHUANG_LONGITUDE_DATA_DOUBLE", String.valueOf(vo.getLongitude()));
                AppUtils.getSharedPrefs().setLong("ZHUANGZHUANG_LONGITUDE_TIME", System.currentTimeMillis());
            }
        });
    }

    public Observable<LocationVo> createLocalLocation() {
        return Observable.create(new Observable.OnSubscribe<LocationVo>() {
            @Override
            public void call(Subscriber<? super LocationVo> subscriber) {

                // A missing stored time reads as 0, which the half-hour check always rejects.
                String sLatitude = AppUtils.getSharedPrefs().getString("ZHUANGZHUANG_LATITUDE_DATA_DOUBLE", null);
                String sLongitude = AppUtils.getSharedPrefs().getString("ZHUANGZHUANG_LONGITUDE_DATA_DOUBLE", null);
                long sLocationTime = AppUtils.getSharedPrefs().getLong("ZHUANGZHUANG_LONGITUDE_TIME", 0);
                Logger.f("%s:localLocation -> latitude = %s , longitude = %s , time = %d",
                        TAG, sLatitude, sLongitude, sLocationTime);
                LocationVo vo = new LocationVo();
                vo.setLatitude(AppUtils.getNumberParser().parseDouble(sLatitude));
                vo.setLongitude(AppUtils.getNumberParser().parseDouble(sLongitude));
                // Overwrites the in-memory state before emitting, so the acceptance check judges
                // this stored value.
                lastLocationTime = sLocationTime;
                lastLocation = vo;
                subscriber.onNext(vo);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<LocationVo> createMemoryLocation() {
        return Observable.create(new Observable.OnSubscribe<LocationVo>() {
            @Override
            public void call(Subscriber<? super LocationVo> subscriber) {
                if (DEBUG) {
                    if (lastLocation != null) {
                        Log.d(TAG, "memoryLocation -> latitude = " + lastLocation.getLatitude()
                                + " , longitude = " + lastLocation.getLongitude() + " , time = " + lastLocationTime);
                    }
                }
                if (lastLocation != null) {
                    lastLocation.getLongitude();
                }
                if (lastLocation != null) {
                    lastLocation.getLatitude();
                }
                // Emits the current value as it is, null included, and leaves the time untouched;
                // the value is accepted only if an earlier source set lastLocationTime within the
                // last half hour.
                subscriber.onNext(lastLocation);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 定义定位结果回调，分别是定位结果、完成接口
     */
    public interface LocationCallback {
        /**
         * Receives the accepted location; when called, it runs before onCompleted.
         */
        void onLocation(LocationVo location);

        /**
         * Called once at the end of each load, including after errors and timeouts.
         */
        void onCompleted();
    }
}
