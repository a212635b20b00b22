/*
 * Builds the call that lists every address: only the URL on openApiBase, with no body fields of
 * its own.
 */
package com.ralsavex.check.bussiness.address.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class GetAllAddressRequest extends IRequestDefinerImpl{
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgbaselogic/getAllAddress";
    }
}
