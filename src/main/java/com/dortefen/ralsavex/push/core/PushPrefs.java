/*
 * Persists push SDK values in a private SharedPreferences file and holds the static registration
 * state that ZZPushReceiver and PushRequest share: the latch postToken waits on and the channel
 * bits that decide which tokens are sent.
 */
package com.dortefen.ralsavex.push.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The SDK's stored values (device id, channel, vendor tokens) and the shared registration state.
 */
public class PushPrefs {
    private static final String NAME = "zz_push_prefs";

    /** Counted down once per vendor that has a token or failed to register. */
    public static volatile CountDownLatch registerLatch;
    /** Channel bits from the server (1 Xiaomi, 0x100 Huawei, 0x1000 Getui, 0x10000 Flyme, 0x100000 OPPO, 0x1000000 vivo). */
    public static volatile int channelFlags;

    /**
     * CHANNELS and TOKEN_KEYS are parallel, so the key for CHANNELS[i] is TOKEN_KEYS[i]; both must
     * change together and keep the same length.
     */
    private static final int[] CHANNELS = {1, 0x100, 0x1000, 0x10000, 0x100000, 0x1000000};
    private static final String[] TOKEN_KEYS = {"xm_token", "hw_token", "gt_token", "flyme_token", "oppo_token", "vivo_token"};

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return getPrefs(context).getInt(key, def);
    }

    /** The prefs key of a channel's token, or null for an unknown channel. */
    public static String tokenKey(int channel) {
        // Needs an exact single bit: 0x1000 gives "gt_token", while a combined value such as 0x101
        // matches no entry and gives null.
        for (int i = 0; i < CHANNELS.length; i++) {
            if (CHANNELS[i] == channel) {
                return TOKEN_KEYS[i];
            }
        }
        return null;
    }

    /** The stored tokens of the channels in channelFlags, keyed by their prefs key. */
    public static Map<String, String> getTokens(Context context) {
        Map<String, String> tokens = new HashMap<String, String>();
        SharedPreferences sp = getPrefs(context);
        for (int i = 0; i < CHANNELS.length; i++) {
            // A channel needs both its bit in channelFlags and a stored key: with channelFlags
            // 0x101 and only xm_token stored, the map holds just xm_token. A stored empty string
            // is still sent.
            if ((channelFlags & CHANNELS[i]) != 0 && sp.contains(TOKEN_KEYS[i])) {
                tokens.put(TOKEN_KEYS[i], sp.getString(TOKEN_KEYS[i], ""));
            }
        }
        return tokens;
    }

    /** Parameters sent with every request to the push server. */
    public Map<String, String> getCommonParams(Context context, String deviceId) {
        Map<String, String> map = new HashMap<String, String>();
        // The map stays mutable so callers can add fields; a null deviceId is sent as an empty
        // string.
        map.put("deviceid", deviceId == null ? "" : deviceId);
        map.put("os", "android");
        map.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        map.put("brand", String.valueOf(Build.BRAND));
        map.put("model", String.valueOf(Build.MODEL));
        map.put("pkg", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName is sent as "null"; a failed package lookup sends an empty string.
            map.put("appv", String.valueOf(info.versionName));
        } catch (Exception e) {
            map.put("appv", "");
        }
        return map;
    }
}
