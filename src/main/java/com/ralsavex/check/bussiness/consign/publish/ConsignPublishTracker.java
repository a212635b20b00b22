/*
 * Sends consign-publish trace events under the page name consignPublish. Five fragment values go
 * first as key/value pairs, with no infoId, and the caller's strings follow them in one flat
 * array.
 */
package com.ralsavex.check.bussiness.consign.publish;

import com.ralsavex.check.bussiness.consign.publish.fragment.ConsignPublishFragment;
import com.ralsavex.check.common.lego.LegoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Trace events of the consign publish page, sent with the page's fixed values first and the
 * caller's key/value params after them (as ConsignTracker does for the detail page).
 */
public class ConsignPublishTracker {

    public static void trackPublishPage(ConsignPublishFragment fragment, String action, String... params) {
        List<String> paramList = new ArrayList<>();
        paramList.add("spuId");
        paramList.add(fragment.getSpuId());
        paramList.add("size");
        paramList.add(fragment.getSize());
        paramList.add("sellType");
        paramList.add(fragment.getSellType());
        paramList.add("metric");
        paramList.add(fragment.getMetric());
        paramList.add("from");
        paramList.add(fragment.getFrom());
        // Callers must pass keys and values in pairs. For example, trackPublishPage(f, "Click",
        // "btn", "ok") sends 12 strings, and the last two are btn and ok.
        if (null != params) {
            paramList.addAll(Arrays.asList(params));
        }
        String[] paramArray = new String[paramList.size()];
        paramList.toArray(paramArray);
        LegoUtil.trackWithParams("consignPublish", action, paramArray);
    }
}
