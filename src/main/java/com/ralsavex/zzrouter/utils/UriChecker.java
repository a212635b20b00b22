/*
 * Accepts a URI only when it is non-null and its path splits on '/' into exactly four elements, as
 * "/trade/page/action" does; RouteParser relies on this before indexing.
 */
package com.ralsavex.zzrouter.utils;

import android.net.Uri;

/**
 * Description : Uri格式检测器
 */
public class UriChecker {

    /**
     * 判断是否符合统跳协议格式
     */
    public static boolean isValid(Uri uri) {
        boolean valid = false;
        if (uri != null) {
            String[] paths = RouteParser.splitPath(uri.getPath());
            //Path的总size应该为4（第一个为空，路由单元名，路由名，触发行为）
            if (paths != null && 4 == paths.length) {
                valid = true;
            }
        }

        return valid;
    }

}
