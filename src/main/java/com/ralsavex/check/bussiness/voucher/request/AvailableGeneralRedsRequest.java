/*
 * Defines the request for vouchers that are available to an order. It uses a fixed endpoint under
 * the app's open API base, and its response is typed as VoucherListVo. Each setter adds one body
 * field when an entity is attached and returns this for chaining.
 */
package com.ralsavex.check.bussiness.voucher.request;

import com.ralsavex.check.bussiness.voucher.vo.VoucherListVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class AvailableGeneralRedsRequest extends ITypeableRequestDefiner<VoucherListVo>{

    @Override
    public String url() {
        return AppConfig.openApiBase+"zzgorderlogic/getAvailableGeneralReds";
    }

    public AvailableGeneralRedsRequest setInfoId(String infoId){
        // With no entity attached, the setter adds nothing and still returns this, so the chain
        // continues.
        if(entity != null)
            entity.addBody("infoId",infoId);
        return this;
    }

    public AvailableGeneralRedsRequest setCanUse(String canUse){
        if(entity != null)
            entity.addBody("canUse",canUse);
        return this;
    }

    public AvailableGeneralRedsRequest setLng(String lng){
        if(entity != null)
            entity.addBody("lng",lng);
        return this;
    }

    public AvailableGeneralRedsRequest setLat(String lat){
        if(entity != null)
            entity.addBody("lat",lat);
        return this;
    }

    public AvailableGeneralRedsRequest setAddressId(String addressId){
        if(entity != null)
            entity.addBody("addressId",addressId);
        return this;
    }

    /**
     * The value is passed through as given; the caller here sends a bracketed code such as "[7]".
     */
    public AvailableGeneralRedsRequest setRedMetaBigTypeList(String redMetaBigTypeList){
        if(entity != null)
            entity.addBody("redMetaBigTypeList",redMetaBigTypeList);
        return this;
    }

    public AvailableGeneralRedsRequest setPageNumber(String pageNumber){
        if(entity != null)
            entity.addBody("pageNumber",pageNumber);
        return this;
    }

    public AvailableGeneralRedsRequest setPageSize(String pageSize){
        if(entity != null)
            entity.addBody("pageSize",pageSize);
        return this;
    }

    //是否为寄售单
    public AvailableGeneralRedsRequest setIsConsign(String isConsign) {
        if(entity != null)
            entity.addBody("isConsign",isConsign);
        return this;
    }

}
