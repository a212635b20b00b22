/*
 * Defines the page request: the getSaleCodePage path under the open API base, with the code sent
 * as the content field.
 */
package com.ralsavex.check.common.promocode.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class SaleCodePageRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/getSaleCodePage";
    }

    public SaleCodePageRequest setContent(String content) {
        // With no entity the content is dropped, but the call still returns this so chaining
        // continues.
        if (entity != null) {
            entity.addBody("content", content);
        }
        return this;
    }
}
