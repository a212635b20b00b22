/*
 * Contract the host app implements for the QA tool; AndroidWatch.install keeps it only when
 * isDebug returns true.
 */
package com.ralsavex.qalibrary;

import com.ralsavex.qalibrary.business.netconfig.ServerAndIpListVo;

/**
 * What the app gives the QA tool: its state, a restart, a server switch and page jumps.
 */
public interface ITestBridge {
    String getBaseInfo();

    String getConfigServerUrl();

    String getIpForIM();

    void closeCurrentProcess(Object activity);

    boolean isDebug();

    void onDomainUrlCallBack(ServerAndIpListVo serverAndIpListVo);

    Object executeAction(String pagePath);
}
