/*
 * Builds analytics events for the buying-demand edit page. trackBuyDemandEvent reads six values
 * from the edit fragment and forwards them under the page type "EditBuyDemand". trackEvent
 * flattens the values into an alternating key/value String array and passes it to
 * IdentifyLog.logEvent.
 */
package com.ralsavex.modulecheckpublish.begbuy.edit;

import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.begbuy.edit.fragment.BegBuyEditFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 求购编辑tracker
 */
public class BegBuyEditTracker {

    /**
     * 求购编辑页埋点
     *
     */
    public static void trackBuyDemandEvent(BegBuyEditFragment baseFragment, String actionType, String... keyValue) {
        // Any extra keyValue entries are placed after the six fixed pairs.
        trackEvent("EditBuyDemand", actionType,
                baseFragment.getBegBuyId(),
                baseFragment.getFrom(),
                baseFragment.getSpuId(),
                baseFragment.getSize(),
                baseFragment.getSellType(),
                baseFragment.getMetric(),
                keyValue);
    }

    /**
     * 埋点
     *
     * @param pageType    页面类型
     * @param actionType  埋点事件名
     * @param buyDemandId 求购id
     * @param from        来源
     * @param spuId       spuId
     * @param size        size
     * @param sellType    sellType
     * @param metric      metric
     * @param keyValue    其他参数
     */
    public static void trackEvent(String pageType, String actionType,
                                  String buyDemandId,
                                  String from,
                                  String spuId,
                                  String size,
                                  String sellType,
                                  String metric,
                                  String... keyValue) {
        // The list alternates key then value. Null values stay in their slots, so each key keeps
        // its position.
        List<String> list = new ArrayList<>();
        list.add("buyDemandId");
        list.add(buyDemandId);
        list.add("from");
        list.add(from);
        list.add("spuId");
        list.add(spuId);
        list.add("size");
        list.add(size);
        list.add("sellType");
        list.add(sellType);
        list.add("metric");
        list.add(metric);
        // Extras are appended exactly as given, so callers must pass them as key, value pairs. For
        // example, one extra pair gives 12 + 2 = 14 entries. A null varargs array, which only an
        // explicit null can produce, adds nothing.
        if (keyValue != null) {
            list.addAll(Arrays.asList(keyValue));
        }
        String[] gaMap = new String[list.size()];
        list.toArray(gaMap);
        IdentifyLog.logEvent(pageType, actionType, gaMap);
    }
}
