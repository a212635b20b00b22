/*
 * Sends consign-edit trace events under the page name consignEdit. trackEditPage reads six values
 * from the fragment and lays them out as key/value pairs. It then appends the caller's strings and
 * passes the flat array to LegoUtil.trackWithParams.
 */
package com.ralsavex.check.bussiness.consign.publish;

import com.ralsavex.check.bussiness.consign.publish.fragment.ConsignEditFragment;
import com.ralsavex.check.common.lego.LegoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Trace events of the consign edit page, sent with the page's fixed values first and the
 * caller's key/value params after them (as ConsignTracker does for the detail page).
 */
public class ConsignEditTracker {

    public static void trackEditPage(ConsignEditFragment fragment, String action, String... params) {
        List<String> paramList = new ArrayList<>();
        paramList.add("infoId");
        paramList.add(fragment.getInfoId());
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
        // Callers must pass keys and values in pairs. For example, trackEditPage(f, "Click",
        // "btn", "save") sends 14 strings, and the last two are btn and save.
        if (null != params) {
            paramList.addAll(Arrays.asList(params));
        }
        String[] paramArray = new String[paramList.size()];
        paramList.toArray(paramArray);
        LegoUtil.trackWithParams("consignEdit", action, paramArray);
    }
}
