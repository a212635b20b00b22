/*
 * Sends tracking events through LegoUtil as a flat list of alternating names and values: seven
 * fixed publish-context pairs first, then whatever the caller adds.
 */
package com.ralsavex.check.bussiness.publish.util;

import com.ralsavex.check.bussiness.publish.fragment.PublishParentFragment;
import com.ralsavex.check.common.lego.LegoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublishLogger {
    public static String FROM_GOODS_DETAIL = "goodsDetail";

    public static void logPublishPage(PublishParentFragment parentFragment, String eventId, String... params) {
        // Reads the context values from the fragment's getters, so parentFragment must not be
        // null.
        logEvent("PublishPage", eventId, parentFragment.getIsBusinessCertified(), parentFragment.getFrom(), parentFragment.getSpuId(), parentFragment.getSize(),
                parentFragment.getSellType(), parentFragment.getMetric(), params);
    }

    public static void logEvent(String pageName, String eventId, String isBusinessCertified, String from, String spuId, String size, String sellType, String metric,
                                String... params) {
        // E.g. extra params "btn", "ok" give 14 fixed entries plus those two, 16 strings in total.
        List<String> p = new ArrayList<>();
        p.add("isBusinessCertified");
        p.add(isBusinessCertified);
        p.add("from");
        p.add(from);
        p.add("spuId");
        p.add(spuId);
        p.add("size");
        p.add(size);
        p.add("sellType");
        p.add(sellType);
        p.add("mode");
        p.add("publish");
        p.add("metric");
        p.add(metric);
        // Null varargs are skipped; extras should come as name and value pairs to keep the list
        // aligned.
        if (params != null) {
            p.addAll(Arrays.asList(params));
        }
        String allParam[] = new String[p.size()];
        p.toArray(allParam);
        LegoUtil.trackWithParams(pageName, eventId, allParam);
    }
}
