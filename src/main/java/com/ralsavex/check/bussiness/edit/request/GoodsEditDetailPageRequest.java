/*
 * Builds the getGoodsEditDetailPage request under the open API base, with chainable setters that
 * add infoId, editTag and from to the body.
 */
package com.ralsavex.check.bussiness.edit.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class GoodsEditDetailPageRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getGoodsEditDetailPage";
    }

    public GoodsEditDetailPageRequest setInfoId(String infoId) {
        // Like the other setters, this skips writing when the inherited entity is null but still
        // returns this, so a chain never breaks on a missing entity.
        if (entity != null) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }

    public GoodsEditDetailPageRequest setEditTag(String editTag) {
        if (entity != null) {
            entity.addBody("editTag", editTag);
        }
        return this;
    }

    public GoodsEditDetailPageRequest setFrom(String from) {
        if (entity != null) {
            entity.addBody("from", from);
        }
        return this;
    }
}
