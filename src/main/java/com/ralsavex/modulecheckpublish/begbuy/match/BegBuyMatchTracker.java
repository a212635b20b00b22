/*
 * Sends tracking events for the match page through IdentifyLog as a flat array of alternating keys
 * and values. It always starts with from, spuId, size and metric and then appends any extra pairs
 * the caller gives.
 */
package com.ralsavex.modulecheckpublish.begbuy.match;

import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.begbuy.match.fragment.BegBuyMatchFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BegBuyMatchTracker {
    public static String FROM_GOODS_DETAIL = "goodsDetail";

    /**
     * 打点匹配页事件
     * @param matchFragment matchFragment
     * @param actionType actionType
     * @param otherParams otherParams
     */
    public static void trackMatchEvent(BegBuyMatchFragment matchFragment, String actionType, String... otherParams) {
        // Reads the four common values from the fragment at call time. The extra parameters must
        // also come as key/value pairs, for example "editMode", "1".
        BegBuyMatchTracker.trackEvent("MatchBuyDemand", actionType,
                matchFragment.getFrom(), matchFragment.getSpuId(), matchFragment.getSize(), matchFragment.getMetric(), otherParams);
    }

    /**
     * 打点
     * @param pageType pageType
     * @param actionType actionType
     * @param from from
     * @param spuId spuId
     * @param size size
     * @param metric metric
     * @param otherParams otherParams
     */
    public static void trackEvent(String pageType, String actionType, String from, String spuId, String size, String metric, String... otherParams) {
        List<String> params = new ArrayList<>();
        params.add("from");
        params.add(from);
        params.add("spuId");
        params.add(spuId);
        params.add("size");
        params.add(size);
        params.add("metric");
        params.add(metric);
        // A call with no extra parameters yields an empty array, not null. Only an explicit null
        // is skipped here, which leaves exactly the eight common entries.
        if(otherParams != null){
            params.addAll(Arrays.asList(otherParams));
        }
        String[] paramsArray = new String[params.size()];
        params.toArray(paramsArray);
        IdentifyLog.logEvent(pageType,actionType,paramsArray);
    }
}
