/*
 * Public static fields hold process-wide settings that any caller may reassign.
 */
package com.ralsavex.uilib;

public class UiLibSettings {
    public static boolean debugEnabled;

    /**
     * 默认值为90
     */
    public static int compressQuality = 90;

    public static String baseUrl;
}
