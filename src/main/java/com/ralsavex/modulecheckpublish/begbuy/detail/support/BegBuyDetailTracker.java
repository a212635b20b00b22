/*
 * Reports buy-demand detail page events through IdentifyLog.logEvent as a flat array of
 * alternating keys and values. reportFragmentEvent reads the six shared context values from a
 * BegBuyDetailParentFragment and always logs under the page name BuyingDemandDetailPage.
 * reportEvent can be called directly with any page and explicit values.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.support;

import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.begbuy.detail.fragment.BegBuyDetailParentFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BegBuyDetailTracker {

    public static void reportFragmentEvent(BegBuyDetailParentFragment fragment,
            String event, String... kvs) {
        // fragment is dereferenced here, so a null fragment throws NullPointerException before
        // anything is logged.
        reportEvent("BuyingDemandDetailPage", event, fragment.getBegBuyId(), fragment.getOrderStatus(),
                fragment.getUserType(), fragment.getMetric(), fragment.getFrom(),
                fragment.getInfoStockType(), kvs);
    }

    // Common parameters go first as key/value pairs, followed by the extra pairs in kvs
    public static void reportEvent(String page, String event, String begBuyId,
            String orderStatus, String userType, String metric, String from,
            String infoStockType, String... kvs) {
        List<String> params = new ArrayList<>();
        params.add("buyDemandId");
        params.add(begBuyId);
        params.add("orderStatus");
        params.add(orderStatus);
        params.add("userType");
        params.add(userType);
        params.add("metric");
        params.add(metric);
        params.add("from");
        params.add(from);
        params.add("infoStockType");
        params.add(infoStockType);
        // kvs is null only when a caller passes an explicit null array. Calling with no extra
        // arguments gives an empty array, which adds nothing.
        if (kvs != null) {
            params.addAll(Arrays.asList(kvs));
        }
        // For example, kvs {"tab","1"} gives 12 common entries plus 2, so paramsArr has 14
        // elements.
        String[] paramsArr = new String[params.size()];
        params.toArray(paramsArr);
        IdentifyLog.logEvent(page, event, paramsArr);
    }
}
