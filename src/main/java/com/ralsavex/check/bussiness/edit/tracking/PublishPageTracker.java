/*
 * Sends tracking events for the publish page. trackPage reads the item's fields from an
 * EditParentFragment and sets the mode to "reonshelf" for a RestockingParentFragment, or "edit"
 * for any other fragment. It then passes everything to sendTrack, which flattens the values into
 * alternating key and value strings for LegoUtil.trackWithParams.
 */
package com.ralsavex.check.bussiness.edit.tracking;

import com.ralsavex.check.bussiness.edit.fragment.EditParentFragment;
import com.ralsavex.check.bussiness.restocking.fragment.RestockingParentFragment;
import com.ralsavex.check.common.lego.LegoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublishPageTracker {
    public static String FROM_GOODS_DETAIL = "goodsDetail";

    public static void trackPage(EditParentFragment fragment, String status, String... param) {
        String mode = "edit";
        if (fragment instanceof RestockingParentFragment) {
            mode = "reonshelf";
        }
        sendTrack("PublishPage", status, fragment.getInfoId(), fragment.getIsBusinessCertified(), fragment.getFrom(),
                fragment.getSpuId(),
                fragment.getSize(), fragment.getSellType(), mode, fragment.getMetric(), param);
    }

    public static void sendTrack(String pageType, String action, String infoId, String isBusinessCertified, String from,
                                 String spuId,
                                 String size, String sellType, String mode, String metric,
                                 String... additionalParam) {
        // Eight key/value pairs are added in a fixed order, and the extra params are appended as
        // given. For example, extras ("btn", "save") yield 18 strings ending "metric", metric,
        // "btn", "save". Extras must come in pairs, or later keys and values lose their alignment.
        // Null values are added as null entries.
        List<String> params = new ArrayList<>();
        params.add("infoId");
        params.add(infoId);
        params.add("isBusinessCertified");
        params.add(isBusinessCertified);
        params.add("from");
        params.add(from);
        params.add("spuId");
        params.add(spuId);
        params.add("size");
        params.add(size);
        params.add("sellType");
        params.add(sellType);
        params.add("mode");
        params.add(mode);
        params.add("metric");
        params.add(metric);
        // additionalParam is null only when a caller passes an explicit null array; calling with
        // no extras gives an empty array.
        if (additionalParam != null) {
            params.addAll(Arrays.asList(additionalParam));
        }
        // toArray fills this pre-sized array in list order, so the key/value pairs keep their
        // positions.
        String[] s = new String[params.size()];
        params.toArray(s);
        LegoUtil.trackWithParams(pageType, action, s);
    }

}
