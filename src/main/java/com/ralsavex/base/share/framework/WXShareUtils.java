/*
 * Reports whether WeChat is installed and meets an API level. Both checks return false when no API
 * object could be created.
 */
package com.ralsavex.base.share.framework;

public class WXShareUtils {

    public static boolean isWXAppInstalled(){
        return WXApiProvider.getWXApi()!=null &&WXApiProvider.getWXApi().isWXAppInstalled();
    }

    public static boolean isWXAppSupportAPI(){
        return WXApiProvider.getWXApi()!=null && WXApiProvider.getWXApi().getWXAppSupportAPI() >= 0x25000001;
    }
}
