/*
 * Describes the praise-list endpoint, which takes its whole query as one body field "params"
 * holding the Params object converted to JSON by toString.
 */
package com.ralsavex.check.bussiness.ugc.commentlist.request;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.util.device.AppUtils;

/**
 * 获取评论列表
 */
public class GetCommentListRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgsociallogic/praiseList";
    }

    /**
     * Adds the field only when an entity is present and always returns this, so the chain on
     * FormRequestEntity continues.
     */
    public GetCommentListRequest setParams(String params) {
        if (entity != null) {
            entity.addBody("params", params);
        }
        return this;
    }

    @Keep
    public static class Params {
        private String type;
        private String pageSize;
        private String offset;

        public Params(String type, String pageSize, String offset) {
            this.type = type;
            this.pageSize = pageSize;
            this.offset = offset;
        }

        @NonNull
        @Override
        public String toString() {
            // The JSON produced here becomes the value of the "params" body field.
            return AppUtils.getJsonUtil().toJson(this);
        }
    }
}
