/*
 * Sends confirm page analytics. sendConfirmOrderEvent reads eight context values from the parent
 * fragment and passes them to sendTrackEvent. sendTrackEvent flattens them into an alternating
 * name, value string array, puts any caller extras after them and hands the array to
 * CheckOrderStats.track.
 */
package com.ralsavex.checkorder.util;

import com.ralsavex.checkorder.confirmorder.fragment.ConfirmOrderParentFragment;
import com.ralsavex.checkorder.lego.CheckOrderStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ConfirmOrderTrack
 * description: track entry
 */
public class ConfirmOrderTrack {
    /**
     * parentFragment must be non-null; each getter runs at call time, so the event carries the
     * fragment's current values.
     */
    public static void sendConfirmOrderEvent(ConfirmOrderParentFragment parentFragment, String action, String... params) {
        sendTrackEvent("ConfirmOrderPage",
                action,
                parentFragment.getSpuId(),
                parentFragment.getSize(),
                parentFragment.getSellType(),
                parentFragment.getPrice(),
                parentFragment.getInfoId(),
                parentFragment.getMetric(),
                parentFragment.getFrom(),
                parentFragment.getSpuDId(),
                params);
    }

    public static void sendTrackEvent(
            String pageName, String action,
            String spuId,  String size, String sellType,
            String price, String infoId,
            String metric, String from, String spuDId,
            String... params) {
        // The fixed pairs go in first in this order, so indexes 0 to 15 always hold the eight
        // name, value pairs; null values stay as null entries.
        List<String> args = new ArrayList<>();

        args.add("spuId");
        args.add(spuId);

        args.add("size");
        args.add(size);

        args.add("sellType");
        args.add(sellType);

        args.add("price");
        args.add(price);

        args.add("infoId");
        args.add(infoId);

        args.add("metric");
        args.add(metric);

        args.add("from");
        args.add(from);

        args.add("spuDId");
        args.add(spuDId);

        // Extras are appended unchanged after the pairs, so extras ("btn", "pay") give an 18-entry
        // array; params is null only when a caller passes null explicitly.
        if (params != null) {
            args.addAll(Arrays.asList(params));
        }

        String[] targetParams = new String[args.size()];
        args.toArray(targetParams);

        CheckOrderStats.track(pageName, action, targetParams);
    }
}
