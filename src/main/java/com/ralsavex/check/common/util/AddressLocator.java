/*
 * Looks up the address for a coordinate pair and delivers it as a LocationAddressHolder posted on
 * the event bus. The last coordinates and a weak reference to their address are kept in static
 * fields, so a repeat call with the same coordinates posts the cached address without a request.
 * Otherwise a GetCityDispLocalRequest goes out, and the callback fills, caches and posts the
 * holder. Note that the longitude is the first argument.
 */
package com.ralsavex.check.common.util;

import android.support.annotation.Nullable;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.address.model.LocationAddressHolder;
import com.ralsavex.check.bussiness.address.request.GetCityDispLocalRequest;
import com.ralsavex.check.bussiness.address.vo.LocationAddressVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

import java.lang.ref.WeakReference;

public class AddressLocator {

    /**
     * Held weakly, so the address lasts only while something else holds it; once it is collected,
     * a repeat call re-requests even for unchanged coordinates.
     */
    private static WeakReference<LocationAddressVo> cachedAddress;

    /**
     * Compared with exact double equality, so any change in the coordinates, however small, issues
     * a new request.
     */
    private static double lastLatitude;

    private static double lastLongitude;

    public static void fetchAddress(double longitude, double latitude) {
        final LocationAddressHolder holder = new LocationAddressHolder();

        // The cache is used only when both coordinates match exactly and the reference is still
        // set and not yet cleared.
        if (latitude == lastLatitude && longitude == lastLongitude
                && cachedAddress != null) {
            LocationAddressVo address = cachedAddress.get();
            if (address != null) {
                holder.setLocationAddress(address);
                EventBusHelper.post(holder);
                return;
            }
        }

        lastLatitude = latitude;
        lastLongitude = longitude;
        // Cleared before sending, so while the request is pending the new coordinates are never
        // paired with the previous address.
        cachedAddress = null;

        FormRequestEntity.get().addReqParamInfo(GetCityDispLocalRequest.class)
                .withLat(String.valueOf(latitude))
                .withLng(String.valueOf(longitude))
                .send(null, new IReqWithEntityCaller<LocationAddressVo>() {
                    @Override
                    public void onSuccess(@Nullable LocationAddressVo locationAddressVo, IRequestEntity entity) {
                        handleAddress(locationAddressVo, entity);
                    }

                    public void handleAddress(@Nullable LocationAddressVo locationAddressVo, IRequestEntity entity) {
                        // A null body on success posts nothing and leaves the cache empty.
                        if (locationAddressVo != null) {
                            holder.setLocationAddress(locationAddressVo);
                            cachedAddress = new WeakReference<>(locationAddressVo);
                            EventBusHelper.post(holder);
                        }
                    }

                    // Failure posts the holder with no address set, so subscribers still receive a
                    // reply.
                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity entity) {
                        EventBusHelper.post(holder);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity entity) {
                        EventBusHelper.post(holder);
                    }
                });
    }
}
