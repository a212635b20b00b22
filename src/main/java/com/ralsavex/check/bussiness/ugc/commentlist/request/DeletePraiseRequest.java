/*
 * Describes the delete-praise endpoint under the open API base; setPraiseId puts the id into the
 * body when an entity exists and returns itself for chaining.
 */
package com.ralsavex.check.bussiness.ugc.commentlist.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 删除评论
 */
public class DeletePraiseRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgsociallogic/delPraise";
    }

    public DeletePraiseRequest setPraiseId(String praiseId) {
        if (entity != null) {
            entity.addBody("praiseId", praiseId);
        }
        return this;
    }
}
