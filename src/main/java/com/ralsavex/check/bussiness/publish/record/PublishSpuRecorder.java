package com.ralsavex.check.bussiness.publish.record;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, for this process, the sell type each spu was last opened for publishing or editing.
 */
public class PublishSpuRecorder {
    private static final Map<String, String> RECORDS = new HashMap<>();

    public static void record(String spuId, String sellType) {
        if (spuId == null) {
            return;
        }
        synchronized (RECORDS) {
            RECORDS.put(spuId, sellType);
        }
    }
}
