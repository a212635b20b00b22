package com.ralsavex.check.bussiness.goods.request;

import com.ralsavex.check.bussiness.goods.model.InstallmentResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * Uses AppConfig.transferBase rather than the openApi base the other goods requests use.
 */
public class InstallmentRequest extends ITypeableRequestDefiner<InstallmentResp> {
    @Override
    public String url() {
        return AppConfig.transferBase + "queryInstalmentByMoney";
    }

    /**
     * 添加payConfigId
     *
     * @param payConfigId payConfigId
     * @return this
     */
    public InstallmentRequest withPayConfigId(String payConfigId) {
        if (entity != null) {
            entity.addBody("payConfigId", payConfigId);
        }
        return this;
    }

    /**
     * 添加payMoney
     *
     * @param payMoney payMoney
     * @return this
     */
    public InstallmentRequest withPayMoney(String payMoney) {
        // The amount is sent as a String, so its formatting is left to the caller.
        if (entity != null) {
            entity.addBody("payMoney", payMoney);
        }
        return this;
    }
}
