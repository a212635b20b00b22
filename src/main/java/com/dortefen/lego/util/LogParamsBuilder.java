/*
 * Builds record datapools as JSON strings. appendCommonParams merges a record's own values, the
 * common trace parameters and the three ids, and buildBundle uses it for the start record's
 * extras.
 */
package com.dortefen.lego.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.lego.clientlog.LogRecord;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds the parameters ("datapool") of a record.
 */
public class LogParamsBuilder {

    /**
     * The start record written after the first send of a run: the ids alone.
     */
    public static Bundle buildBundle(String uid, String deviceId, String deviceQid) {
        Bundle b = new Bundle();
        b.putString(LogRecord.KEY_PAGE_TYPE, "lego");
        b.putString(LogRecord.KEY_ACTION_TYPE, "start");
        b.putLong(LogRecord.KEY_TIME, System.currentTimeMillis());
        b.putString("uid", uid);
        b.putString(LogRecord.KEY_DATA_POOL, appendCommonParams(null, null, uid, deviceId, deviceQid));
        return b;
    }

    /**
     * Adds the common trace parameters (a record's own value wins) and the ids to the datapool.
     */
    public static String appendCommonParams(String dataPool, JSONObject commonParams, String uid,
                                            String deviceId, String deviceQid) {
        JSONObject pool;
        try {
            // A malformed datapool is replaced by an empty object rather than failing the record.
            pool = TextUtils.isEmpty(dataPool) ? new JSONObject() : new JSONObject(dataPool);
        } catch (Exception e) {
            pool = new JSONObject();
        }
        try {
            if (commonParams != null) {
                Iterator<String> keys = commonParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Example: pool {"a":"1"} with common {"a":"9","c":"3"} gives a=1 and c=3.
                    if (!pool.has(key)) {
                        pool.put(key, commonParams.opt(key));
                    }
                }
            }
            // The ids are written last and unconditionally, so they overwrite same-named keys from
            // either source; null ids become "".
            pool.put("uid", uid == null ? "" : uid);
            pool.put("devid", deviceId == null ? "" : deviceId);
            pool.put("devqid", deviceQid == null ? "" : deviceQid);
        } catch (Exception ignored) {
        }
        return pool.toString();
    }
}
