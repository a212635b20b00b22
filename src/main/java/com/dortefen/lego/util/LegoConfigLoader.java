/*
 * Persists SDK state in the private preferences file "lego_config": the config as one JSON string
 * under "config", and the common trace parameters under "common_trace_params". toJson is also what
 * LegoClientLogManager compares to decide whether a config changed. loadConfig rebuilds a config
 * from that JSON through the builder.
 */
package com.dortefen.lego.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.lego.clientlog.LegoConfig;
import com.dortefen.lego.log.LegoLog;

import org.json.JSONObject;

/**
 * Keeps the config and the common trace parameters across restarts of the service.
 */
public class LegoConfigLoader {
    private static final String TAG = LegoLog.getTag(LegoConfigLoader.class);

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lego_config", Context.MODE_PRIVATE);
    }

    /**
     * The URLs are not part of the JSON, so a reloaded config gets LegoConfig's default URLs.
     * JSONObject omits keys whose value is null.
     */
    public static JSONObject toJson(LegoConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("appid", config.getAppid());
            json.put("productorId", config.getProductorId());
            json.put("channel", config.getChannel());
            json.put("deviceId", config.getDeviceId());
            json.put("deviceQid", config.getDeviceQid());
            json.put("version", config.getVersion());
            json.put("uid", config.getUid());
            json.put("debug", config.isDebug());
            json.put("logEnabled", config.isLogEnabled());
            // put rejects NaN and infinite doubles. With a NaN latitude the object stops before
            // latitude and longitude, and that partial JSON is returned.
            json.put("latitude", config.getLatitude());
            json.put("longitude", config.getLongitude());
        } catch (Exception e) {
            LegoLog.error(e, TAG, "toJson");
        }
        return json;
    }

    public static void saveConfig(Context context, LegoConfig config) {
        if (config == null) {
            return;
        }
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs(context).edit().putString("config", toJson(config).toString()).apply();
    }

    /**
     * The saved config, or null when none was saved.
     */
    public static LegoConfig loadConfig(Context context) {
        String saved = prefs(context).getString("config", null);
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            // Missing keys come back as null strings, false flags and 0 coordinates.
            return LegoConfig.builder()
                    .setProductName(json.optString("appid", null))
                    .setPlatform(json.optString("productorId", null))
                    .setChannel(json.optString("channel", null))
                    .setDeviceId(json.optString("deviceId", null))
                    .setAppVersion(json.optString("version", null))
                    .setUid(json.optString("uid", null))
                    .setDebug(json.optBoolean("debug"))
                    .setLogEnabled(json.optBoolean("logEnabled"))
                    .setLocation(json.optDouble("latitude", 0), json.optDouble("longitude", 0))
                    .build();
        } catch (Exception e) {
            LegoLog.error(e, TAG, "loadConfig");
            return null;
        }
    }

    public static void saveCommonTraceParams(Context context, JSONObject params) {
        // Storing null removes the saved parameters.
        prefs(context).edit().putString("common_trace_params", params == null ? null : params.toString()).apply();
    }

    public static JSONObject loadCommonTraceParams(Context context) {
        String saved = prefs(context).getString("common_trace_params", null);
        // Null means nothing was saved or the saved text is not valid JSON.
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try {
            return new JSONObject(saved);
        } catch (Exception e) {
            return null;
        }
    }
}
