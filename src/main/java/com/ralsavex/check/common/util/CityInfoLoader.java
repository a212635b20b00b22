/*
 * Looks up city information for a pair of coordinates and delivers the result as a CityInfoHolder
 * on the event bus. A repeat call with the same coordinates reuses the last result while it is
 * still weakly reachable. Otherwise a request is sent, and a non-null result is cached and posted.
 * Failures and errors post a holder without city info. A successful response with null data posts
 * nothing. The static fields are written both by callers and by request callbacks, with no
 * locking.
 */
package com.ralsavex.check.common.util;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.address.model.CityInfoHolder;
import com.ralsavex.check.bussiness.address.request.GetCityInfoRequest;
import com.ralsavex.check.bussiness.address.vo.CityInfoVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

import java.lang.ref.WeakReference;

/**
 * 通过经纬度来加载城市信息的小工具。
 */
public class CityInfoLoader {
    /**
     * Coordinates of the last request, 0 at first. A first call at exactly 0,0 still misses the
     * cache, because cachedCityRef starts out null.
     */
    private static double lastLatitude = 0;
    private static double lastLongitude = 0;

    /**
     * 缓存最新的城市结果，经纬度相同时直接复用。
     */
    private static WeakReference<CityInfoVo> cachedCityRef;

    public static void queryCityInfo(double longitude, double latitude) {
        final CityInfoHolder holder = new CityInfoHolder();
        // The comparison uses exact double equality, so coordinates that differ even in the last
        // digit count as new.
        if (latitude == lastLatitude && longitude == lastLongitude && cachedCityRef != null) {
            CityInfoVo cityInfoVo = cachedCityRef.get();
            if (cityInfoVo != null) {
                holder.setCityInfo(cityInfoVo);
                EventBusHelper.post(holder);
                return;
            }
        }

        lastLatitude = latitude;
        lastLongitude = longitude;
        // Cleared before sending, so a result cached for earlier coordinates can never be reused
        // for these, even if this request fails.
        cachedCityRef = null;

        FormRequestEntity.get()
                .addReqParamInfo(GetCityInfoRequest.class)
                .withLat(String.valueOf(latitude))
                .withLng(String.valueOf(longitude))
                .send(null, new IReqWithEntityCaller<CityInfoVo>() {
                    @Override
                    public void onSuccess(@Nullable CityInfoVo data, IRequestEntity requestEntity) {
                        handleCityInfo(data, requestEntity);
                    }

                    public void handleCityInfo(@Nullable CityInfoVo data, IRequestEntity requestEntity) {
                        if (data != null) {
                            holder.setCityInfo(data);
                            // Held weakly, so the garbage collector may drop the cached city. The
                            // next identical call then goes back to the network.
                            cachedCityRef = new WeakReference<CityInfoVo>(data);
                            EventBusHelper.post(holder);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity error, IRequestEntity requestEntity) {
                        // Posts the holder without city info, so subscribers still learn that the
                        // lookup ended.
                        EventBusHelper.post(holder);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        EventBusHelper.post(holder);
                    }
                });
    }


}
