/*
 * Defines the shortcut-text request, whose response is parsed into an array of strings. The
 * setters add sellType, cateId and spuId as body fields and return this for chaining, and they do
 * nothing when the entity is null.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class SHShortcutTextRequest extends ITypeableRequestDefiner<String[]> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/listShortcutText";
    }

    public SHShortcutTextRequest setSellType(String sellType) {
        if (entity != null) {
            entity.addBody("sellType", sellType);
        }
        return this;
    }

    public SHShortcutTextRequest setCateId(String cateId) {
        if (entity != null) {
            entity.addBody("cateId", cateId);
        }
        return this;
    }

    public SHShortcutTextRequest setSpuId(String spuId) {
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }
}
