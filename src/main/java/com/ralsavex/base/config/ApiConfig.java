/*
 * Mutable process-wide statics read and written directly, with no synchronization.
 */
package com.ralsavex.base.config;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class ApiConfig {
    public static String wxAccessId;

    public static IWXAPI wxApi;
    public static boolean isDebug = false;

    public static String defaultName = "示例";
}
