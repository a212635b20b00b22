/*
 * Request to AppConfig.transferXBase plus getmsharecommon, with an optional long-URL body
 * parameter.
 */
package com.ralsavex.check.common.webview.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class ShareLinkRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.transferXBase + "getmsharecommon";
    }

    public ShareLinkRequest setSrcLongUrl(String srcLongUrl) {
        // The parameter is added only when the inherited entity exists. Otherwise the call does
        // nothing, but it still returns this for chaining.
        if (entity != null) entity.addBody("srcLongUrl", srcLongUrl);
        return this;
    }
}
