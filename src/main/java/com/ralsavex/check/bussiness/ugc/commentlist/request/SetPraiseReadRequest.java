/*
 * Describes the endpoint that marks the given type's praise messages as read; setType adds the
 * type to the body when an entity exists and returns this.
 */
package com.ralsavex.check.bussiness.ugc.commentlist.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 将消息置为已读
 */
public class SetPraiseReadRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgsociallogic/setPraiseRead";
    }

    public SetPraiseReadRequest setType(String type) {
        if (entity != null) {
            entity.addBody("type", type);
        }
        return this;
    }

}
