/*
 * Server set the QA tool hands back through ITestBridge.onDomainUrlCallBack; being Serializable,
 * it can travel in a Bundle or Intent, and an unset currIMPort reads as 0.
 */
package com.ralsavex.qalibrary.business.netconfig;

import java.io.Serializable;

/**
 * The servers the QA tool switches the app to.
 */
public class ServerAndIpListVo implements Serializable {
    public String currHttpsurl;
    public String currHttpurl;
    public String currCheckHttpurl;
    public String currRedirecturl;
    public String currIM;
    public int currIMPort;
    public String currVerticalHttp;
    public String currMuyingServer;
    public String currGiftServer;
}
