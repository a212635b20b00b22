package com.ralsavex.check.base.realpersonauth.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class CertifyStateRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        // The path is appended with no separator, so AppConfig.openApiBase must already end where the
        // path can follow.
        return AppConfig.openApiBase + "zzggoodslogic/checkCertification";
    }
}
