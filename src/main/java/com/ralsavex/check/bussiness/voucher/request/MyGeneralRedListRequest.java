/*
 * Defines an untyped request for the user's own voucher list. Its setters add paging and status
 * fields, plus two fields with fixed values, and each setter is skipped when no entity is
 * attached.
 */
package com.ralsavex.check.bussiness.voucher.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class MyGeneralRedListRequest extends IRequestDefinerImpl{
    @Override
    public String url() {
        return AppConfig.openApiBase+"zzgorderlogic/getMyGeneralRedList";
    }

    public MyGeneralRedListRequest setPageNumber(String pageNumber){
        if(entity != null)
            entity.addBody("pageNumber",pageNumber);
        return this;
    }

    public MyGeneralRedListRequest setPageSize(String pageSize){
        if(entity != null)
            entity.addBody("pageSize",pageSize);
        return this;
    }

    public MyGeneralRedListRequest setStatus(String status){
        if(entity != null)
            entity.addBody("status",status);
        return this;
    }

    /**
     * Always sends the fixed value "1" for redSource.
     */
    public MyGeneralRedListRequest setRedSourceToDefault(){
        if(entity != null)
            entity.addBody("redSource","1");
        return this;
    }

    /**
     * Always sends the fixed value "V2_POSTAGE_RED" for redVersion.
     */
    public MyGeneralRedListRequest setPostageRedVersion(){
        if(entity != null)
            entity.addBody("redVersion","V2_POSTAGE_RED");
        return this;
    }
}
