/*
 * Defines the deposit-payment request against a fixed open API path, typed to NOCDepositResp and
 * carrying the selected items as one JSON body field.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.request;

import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCDepositReq;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCDepositResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
    * Description: 支付保证金
    */
public class DepositRequest extends ITypeableRequestDefiner<NOCDepositResp> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/goodsConsignDeposit";
    }

    /**
     * Serializes the whole list to a JSON string under "spuList"; it adds nothing when no entity
     * is attached, and returns this for chaining.
     */
    public DepositRequest withSpuList(List<NOCDepositReq> spuList) {
        if(entity != null) {
            entity.addBody("spuList", AppUtils.getJsonUtil().toJson(spuList));
        }
        return this;
    }
}
