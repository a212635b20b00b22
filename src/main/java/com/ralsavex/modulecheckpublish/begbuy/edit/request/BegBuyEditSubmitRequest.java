/*
 * Describes the edit-submit request. url appends a fixed path to AppConfig.openApiBase, and
 * withDoRequest adds the doRequest body value only when entity exists, returning this for
 * chaining.
 */
package com.ralsavex.modulecheckpublish.begbuy.edit.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 求购编辑提交请求
 */
public class BegBuyEditSubmitRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/doEditBuyingDemand";
    }
    public BegBuyEditSubmitRequest withDoRequest(String doRequest) {
        if (entity != null) {
            entity.addBody("doRequest", doRequest);
        }
        return this;
    }

}
