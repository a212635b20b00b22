/*
 * Wraps one list of host strings. The getter returns the list itself, so callers share it and can
 * change it.
 */
package com.ralsavex.check.common.webview.vo;

import java.util.List;

/**
 * Hosts whose pages may call the app through the JS bridge.
 */
public class WebDomainWhiteVo {
    private List<String> hosts;

    public List<String> getHosts() {
        return hosts;
    }
}
