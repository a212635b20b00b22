/*
 * Sends tracking events with a fixed set of leading key/value pairs. trackFragmentEvent reads
 * infoId, order status, user type, metric and from off the detail fragment under page type
 * "consignDetail". trackEvent lays these out as alternating key and value strings, appends any
 * extra params and hands the array to LegoUtil.trackWithParams.
 */
package com.ralsavex.check.bussiness.consign.detail.util;

import com.ralsavex.check.bussiness.consign.detail.fragment.ConsignDetailFragment;
import com.ralsavex.check.common.lego.LegoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConsignTracker {
    //打点

    public static void trackFragmentEvent(ConsignDetailFragment fragment,String action,String... params) {
        // Extra params are passed through unchanged after the five fragment values.
        trackEvent("consignDetail", action, fragment.getInfoId(),
                fragment.getOrderStatus(),
                fragment.getUserType(),
                fragment.getMetric(),
                fragment.getFrom(),
                params);
    }

    public static void trackEvent(String pageType, String action, String infoId,
                                  String orderStatus, String userType, String metric, String from,
                                  String... params) {
        // Example: trackEvent("p","click","12","3","u","m","f","btn","ok") produces
        // [infoId,12,orderStatus,3,userType,u,metric,m,from,f,btn,ok].
        List<String> paramList = new ArrayList<>();
        paramList.add("infoId");
        paramList.add(infoId);
        paramList.add("orderStatus");
        paramList.add(orderStatus);
        paramList.add("userType");
        paramList.add(userType);
        paramList.add("metric");
        paramList.add(metric);
        paramList.add("from");
        paramList.add(from);
        // params is empty, not null, when no varargs are given; it is null only if a caller passes
        // an explicit null array.
        if (null != params) {
            paramList.addAll(Arrays.asList(params));
        }
        // Extra params are appended as given, so they keep the key/value alternation only when
        // supplied in pairs.
        String[] paramArray = new String[paramList.size()];
        paramList.toArray(paramArray);
        LegoUtil.trackWithParams(pageType, action, paramArray);
    }
}
