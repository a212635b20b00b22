/*
 * Request definition whose endpoint is AppConfig.transferBase followed by the fixed segment
 * getmhostlist, with no body added here.
 */
package com.ralsavex.check.common.webview.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class HostListRequest extends ITypeableRequestDefiner {

    @Override
    public String url() {
        return AppConfig.transferBase + "getmhostlist";
    }
}
