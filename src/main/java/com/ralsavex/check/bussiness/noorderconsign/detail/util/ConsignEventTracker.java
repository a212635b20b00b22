/*
 * Sends analytics events through LegoUtil.trackWithParams as a flat array of alternating names and
 * values. track reads the consign id, order status, user type, metric and source from the detail
 * fragment, so the fragment must be non-null. It then forwards them to trackEvent under a fixed
 * key. trackEvent writes those five pairs first and appends any extra params after them.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.util;

import com.ralsavex.check.bussiness.noorderconsign.detail.fragment.NoOrderConsignDetailFragment;
import com.ralsavex.check.common.lego.LegoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConsignEventTracker {
    /**
     * @param consignFragment 详情页 Fragment
     */
    public static void track(NoOrderConsignDetailFragment consignFragment, String reason, String... params) {
        trackEvent("noOrderConsignDetail", reason,
                consignFragment.getConsignId(),
                consignFragment.getOrderStatus(),
                consignFragment.getUserType(),
                consignFragment.getMetric(),
                consignFragment.getFrom(),
                params
        );
    }

    public static void trackEvent(String key,
                                  String reason,
                                  String consignId,
                                  String orderStatus,
                                  String userType,
                                  String metric,
                                  String from,
                                  String... params) {
        // The list holds name, value, name, value; five fixed pairs give ten entries before the
        // extra params.
        List<String> list = new ArrayList<>();
        list.add("consignId");
        list.add(consignId);

        list.add("orderStatus");
        list.add(orderStatus);

        list.add("userType");
        list.add(userType);

        list.add("metric");
        list.add(metric);

        list.add("from");
        list.add(from);

        // Extras are appended as given, e.g. ("btn", "cancel") makes a 12-entry array; an odd
        // count leaves the last name without a value.
        if (params != null) {
            list.addAll(Arrays.asList(params));
        }

        String[] array = new String[list.size()];
        list.toArray(array);

        LegoUtil.trackWithParams(key, reason, array);
    }
}
