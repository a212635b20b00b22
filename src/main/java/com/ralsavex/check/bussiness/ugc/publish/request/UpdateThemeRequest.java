/*
 * Edits an existing theme post: keeps all create-request body setters, sends to the update
 * endpoint and adds the target post's id.
 */
package com.ralsavex.check.bussiness.ugc.publish.request;

import com.ralsavex.check.common.config.AppConfig;

/**
 * 更新主题帖
 */
public class UpdateThemeRequest extends CreateThemeRequest {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgsociallogic/updateTheme";
    }

    public UpdateThemeRequest setId(String id) {
        if (null != entity) {
            entity.addBody("id", id);
        }
        return this;
    }
}
