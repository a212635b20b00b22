/*
 * Sends order detail analytics. sendOrderDetailEvent reads six context values from the parent
 * fragment and passes them to sendTrackEvent. sendTrackEvent flattens them into an alternating
 * name, value string array, adds caller extras and hands the array to CheckOrderStats.track.
 */
package com.ralsavex.checkorder.util;

import com.ralsavex.checkorder.lego.CheckOrderStats;
import com.ralsavex.checkorder.orderdetail.fragment.OrderDetailParentFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderDetailTrack {

    public static void sendOrderDetailEvent(
            OrderDetailParentFragment parentFragment,
            String action, String... params) {
        // parentFragment must be non-null; its getters run at call time, so the event carries the
        // current values.
        sendTrackEvent(
                "OrderDetailPage",
                action,
                parentFragment.getOrderId(),
                parentFragment.getOrderStatus(),
                parentFragment.getUserType(),
                parentFragment.getMetric(),
                parentFragment.getFrom(),
                parentFragment.getInfoStockType(),
                params);
    }

    public static void sendTrackEvent(
            String pageName,
            String action,
            String orderId,
            String orderStatus,
            String userType,
            String metric,
            String from, String infoStockType,
            String... params) {
        // The fixed pairs fill indexes 0 to 11 in this order; null values stay as null entries.
        List<String> args = new ArrayList<>();
        args.add("orderId");
        args.add(orderId);
        args.add("orderStatus");
        args.add(orderStatus);
        args.add("userType");
        args.add(userType);
        args.add("metric");
        args.add(metric);
        args.add("from");
        args.add(from);
        args.add("infoStockType");
        args.add(infoStockType);

        // Extras are appended unchanged after the pairs, so one extra pair yields 14 entries;
        // params is null only when a caller passes null explicitly.
        if (params != null) {
            args.addAll(Arrays.asList(params));
        }

        String[] targetParams = new String[args.size()];
        args.toArray(targetParams);

        CheckOrderStats.track(pageName, action, targetParams);
    }
}
