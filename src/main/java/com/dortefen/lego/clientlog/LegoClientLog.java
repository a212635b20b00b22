/*
 * Turns an app event into a record intent for the log service. trace gathers the parameters into
 * one JSON object, and write stamps the page type, action type and current time on an action-292
 * intent that LegoClientLogManager starts. When the manager has no context yet, the caller's
 * context is stored first. Tracing therefore works before init, relying on whatever config the
 * service already has.
 */
package com.dortefen.lego.clientlog;

import android.content.Context;
import android.content.Intent;

import com.dortefen.lego.log.LegoLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writes one tracking record: a page type, an action type and its parameters. The record is
 * written to the log file by LegoSendAndWriteService and sent with the next batch.
 */
public class LegoClientLog {
    private static final String TAG = LegoLog.getTag(LegoClientLog.class);

    /**
     * params are key, value pairs; an unpaired last key is dropped.
     */
    public static void trace(Context context, String pageType, String actionType, String... params) {
        JSONObject pool = new JSONObject();
        if (params != null) {
            // Steps by pairs: with params "a", "1", "b" only a=1 is kept, and a repeated key keeps
            // its last value.
            for (int i = 0; i + 1 < params.length; i += 2) {
                put(pool, params[i], params[i + 1]);
            }
        }
        write(context, pageType, actionType, pool);
    }

    public static void trace(Context context, String pageType, String actionType, Map<String, String> params) {
        JSONObject pool = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                put(pool, entry.getKey(), entry.getValue());
            }
        }
        write(context, pageType, actionType, pool);
    }

    private static void put(JSONObject pool, String key, String value) {
        // Null keys are skipped and null values become "", so every kept key holds a string.
        if (key == null) {
            return;
        }
        try {
            pool.put(key, value == null ? "" : value);
        } catch (Exception e) {
            LegoLog.error(e, TAG, "trace param " + key);
        }
    }

    private static void write(Context context, String pageType, String actionType, JSONObject pool) {
        LegoClientLogManager manager = LegoClientLogManager.getInstance();
        if (context != null && manager.newIntent(292) == null) {
            // Not initialized yet: the context alone lets the service use its saved config.
            manager.init(context, null);
        }
        Intent intent = manager.newIntent(292);
        if (intent == null) {
            return;
        }
        intent.putExtra(LogRecord.KEY_PAGE_TYPE, pageType);
        intent.putExtra(LogRecord.KEY_ACTION_TYPE, actionType);
        // The time is taken when trace is called, not when the service writes the record.
        intent.putExtra(LogRecord.KEY_TIME, System.currentTimeMillis());
        intent.putExtra(LogRecord.KEY_DATA_POOL, pool.toString());
        manager.write(context, intent);
    }
}
