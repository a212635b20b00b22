/*
 * Logs tracking events for the publish price page through IdentifyLog, under the page name
 * "secondhandPublishPage3". The fragment overload reads the common fields from an
 * SHPublishFragment and the category id from the shared PublishManager, then calls the flat
 * overload. The flat overload lays out all values as alternating key and value strings, followed
 * by the caller's extra pairs.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.util;

import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment.SHPublishFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发布页埋点统计工具类
 */
public class PublishTrackUtil {

    /**
     * kvs must come in key, value pairs, for example ("isSelected", "1"), because they are
     * appended to the same flat list.
     */
    public static void track(SHPublishFragment fragment, String event, String... kvs) {
        // cateId is null when no publish info is loaded.
        String cateId = PublishManager.getInstance().getPublishVo() != null ?
                PublishManager.getInstance().getPublishVo().getBigCateId() : null;

        track("secondhandPublishPage3", event,
                fragment.getIsBusinessCertified(),
                fragment.getFrom(),
                fragment.getSpuId(),
                fragment.getInfoId(),
                fragment.getSize(),
                fragment.getSellType(),
                fragment.getMetric(),
                fragment.getMode(),
                cateId,
                kvs);
    }

    public static void track(String page, String event, String isBusinessCertified,
                             String from, String spuId, String infoId, String size,
                             String sellType, String metric, String mode,
                             String cateId, String... kvs) {
        // Entries alternate key then value; null values are passed on as they are.
        List<String> params = new ArrayList<>();
        params.add("isBusinessCertified"); params.add(isBusinessCertified);
        params.add("from"); params.add(from);
        params.add("spuId"); params.add(spuId);
        params.add("infoId"); params.add(infoId);
        params.add("size"); params.add(size);
        params.add("sellType"); params.add(sellType);
        params.add("mode"); params.add("publish");
        params.add("metric"); params.add(metric);
        params.add("mode"); params.add(mode);
        params.add("cateId"); params.add(cateId);
        // A null varargs array adds nothing; extra pairs follow the fixed fields in call order.
        if (kvs != null) {
            params.addAll(Arrays.asList(kvs));
        }
        String[] varParams = new String[params.size()];
        params.toArray(varParams);
        IdentifyLog.logEvent(page, event, varParams);
    }
}
