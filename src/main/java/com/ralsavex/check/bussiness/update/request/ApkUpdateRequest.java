/*
 * Defines the update-check request, whose URL is the open API base followed by the appCheckUpdate
 * path.
 */
package com.ralsavex.check.bussiness.update.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class ApkUpdateRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgbaselogic/appCheckUpdate";
    }
}
