/*
 * Defines a request whose response is typed as Integer, sent to the transfer base URL plus
 * getcertificationstatus.
 */
package com.ralsavex.check.bussiness.setting.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class CertificationStatusDefiner extends ITypeableRequestDefiner<Integer> {

    @Override
    public String url() {
        return AppConfig.transferBase + "getcertificationstatus";
    }
}
