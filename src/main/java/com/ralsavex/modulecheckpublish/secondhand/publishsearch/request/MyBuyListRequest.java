/*
 * Request definition for the myBuyList order endpoint, typed to PublishSearchDataVo; its chainable
 * setters add pageNum and pageSize to the body as decimal strings, page 2 as "2", and add nothing
 * while entity is null.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo.PublishSearchDataVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class MyBuyListRequest extends ITypeableRequestDefiner<PublishSearchDataVo> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/myBuyList";
    }

    public MyBuyListRequest setPageNum(int pageNum){
        if(null!=entity){
            entity.addBody("pageNum",String.valueOf(pageNum));
        }
        return this;
    }

    public MyBuyListRequest setPageSize(int pageSize){
        if(null!=entity){
            entity.addBody("pageSize",String.valueOf(pageSize));
        }
        return this;
    }

}
