/*
 * Defines a request typed to MiniAppCodeVo, sent to the getminiappurl path under
 * ApiConfig.wxAccessId, with optional infoId and groupId body fields.
 */
package com.ralsavex.base.share.request;

import com.ralsavex.base.config.ApiConfig;
import com.ralsavex.base.share.vo.MiniAppCodeVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class MiniAppCodeRequest extends ITypeableRequestDefiner<MiniAppCodeVo> {
    @Override
    public String url() {
        return ApiConfig.wxAccessId + "getminiappurl";
    }

    public MiniAppCodeRequest withInfoId(String infoId){
        // Without an entity the value is dropped but this is still returned, so chained calls keep
        // working.
        if(entity == null){
            return this;
        }
        entity.addBody("infoId", infoId);
        return this;
    }

    public MiniAppCodeRequest withGroupId(String groupId){
        if(entity == null){
            return this;
        }
        entity.addBody("groupId", groupId);
        return this;
    }
}
