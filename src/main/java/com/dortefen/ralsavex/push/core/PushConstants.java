/*
 * Shared constants of the push SDK; the two endpoint fields are not final, so the app can reassign
 * them before any request runs.
 */
package com.dortefen.ralsavex.push.core;

public class PushConstants {
    /**
     * Tag that PushLog puts before every warning and error and passes to info.
     */
    public static final String TAG = "ZZPush";
    /** Asked for the vendor channels to register (reply {"push_type":bits,"timestamp":..}). */
    public static String DEFAULT_CHANNEL = "https://api.market.example/zzpush/getPushChannel";
    /** Receives the vendor tokens once the clients have registered. */
    public static String TOKEN_URL = "https://api.market.example/zzpush/postToken";
    /** Broadcast the vendor clients send to the app's ZZPushReceiver. */
    public static final String ACTION = "com.dortefen.ralsavex.push.common";
}
