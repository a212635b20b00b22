/*
 * Imports the bundled city JSON asset into the database once per data version. refreshCityData
 * compares the version stored in AppInfoCache with "1.9.0". On a mismatch it wipes the table on an
 * RxJava io thread and then runs loadFromStream, which streams the file and hands its "province"
 * array to CityInfoRepository.parse. The version is stored only after a response code of "0", so a
 * failed or rejected load runs again on the next call.
 */
package com.ralsavex.check.bussiness.address.cache;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.login.account.AppInfoCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CityInfoLoader {

    private Context mContext;
    /**
     * Private, so instances come from create, which makes a new one each call holding the context
     * from AppUtil.
     */
    private CityInfoLoader() {
        mContext = AppUtil.getContext();
    }
    public static CityInfoLoader create() {
        return new CityInfoLoader();
    }

    /**
     * AppInfoCache key under which the imported data version is stored.
     */
    public final String versionKey = "cityInfoVersion";
    private final String cityFileName = "cityjsonv2.json";

    public void refreshCityData() {
        String cityInfoVersion = AppInfoCache.getInstance().queryValue(versionKey);
        if (!"1.9.0".equals(cityInfoVersion)) {
            // Observable.empty emits no items and completes at once, so the doOnCompleted action
            // is the whole job. subscribeOn moves it to the io scheduler, and refreshCityData
            // returns without waiting.
            Observable.empty()
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            try {
                                // 删除旧城市数据
                                CityInfoRepository.getInstance().deleteAll();
                                InputStream is = mContext.getAssets().open(cityFileName);
                                loadFromStream(is);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                        }
                    }, new Action1<Throwable>() {
                        // Runtime exceptions thrown by the action above arrive here.
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });

        } else {
            Logger.i("prepareSplashResources LoadCityData ---> 版本号未变，无需更新");
        }
    }

    /**
     * Expects a top-level object holding respCode and respData; the keys may come in either order,
     * because success is checked only after the whole object is read.
     */
    private void loadFromStream(InputStream is) throws IOException {
        if (is == null) {
            return;
        }
        long t = System.currentTimeMillis();
        JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
        boolean success = false;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String key = jsonReader.nextName();

            if ("respData".equals(key)) {
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String rootKey = jsonReader.nextName();
                    if (rootKey.equals("ver")) {
                        jsonReader.nextInt();
                    } else if (rootKey.equals("province")) {
                        // Rows are written while the array is parsed, before respCode may be
                        // known, so a non-zero code leaves the data in place but with no version
                        // stored.
                        CityInfoRepository.getInstance().parse(jsonReader);
                    } else {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();

            } else if ("respCode".equals(key)) {
                String respCode = jsonReader.nextString();
                if ("0".equals(respCode)) {
                    success = true;
                }

            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // Closing the reader also closes the asset stream under it.
        jsonReader.close();
        Logger.log("prepareSplashResources LoadCityData: " + success + "   costTime -->  " + (System.currentTimeMillis() - t));
        if (success) {
            AppInfoCache.getInstance().insertOrReplace(versionKey, "1.9.0");
        }
    }

}
