/*
 * Process-wide network settings shared through static fields: debug flag, DNS resolver and timeout
 * value.
 */
package com.ralsavex.net;

import okhttp3.Dns;

public class NetConfig {

    public static boolean isDebug;

    /**
     * Defaults to the system resolver until replaced.
     */
    public static Dns dns = Dns.SYSTEM;

    static int TIME_OUT_VALUE = 20;
}
