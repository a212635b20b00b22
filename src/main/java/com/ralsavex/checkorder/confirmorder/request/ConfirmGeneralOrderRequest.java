/*
 * Builds the request that fetches confirm-order data. url() appends the endpoint path to
 * ApiConfig.baseUrl, so ApiConfig.init has to have set it; otherwise Java string concatenation
 * starts the URL with "null". Each with-method adds one named string field to the inherited
 * entity's body and returns this, so calls chain in any order. If entity is null, the value is
 * dropped and the chain goes on.
 */
package com.ralsavex.checkorder.confirmorder.request;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class ConfirmGeneralOrderRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        // No separator is inserted, so baseUrl needs its trailing slash. Example: baseUrl "x/"
        // gives "x/zzgorderlogic/confirmGeneralOrder".
        return ApiConfig.baseUrl + "zzgorderlogic/confirmGeneralOrder";
    }

    public ConfirmGeneralOrderRequest withInfoId(String infoId) {
        // A missing entity skips the field instead of throwing. The value goes to addBody as
        // given, with no null or empty check here.
        if (entity != null) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }

    public ConfirmGeneralOrderRequest withAddressId(String addressId) {
        if (entity != null) {
            entity.addBody("addressId", addressId);
        }
        return this;
    }


    /**
     * All pack ids travel as one string, so the caller builds the combined value.
     */
    public ConfirmGeneralOrderRequest withPackIds(String packIds) {
        if (entity != null) {
            entity.addBody("packIds", packIds);
        }
        return this;
    }

    public ConfirmGeneralOrderRequest withReselectedItem(String reselectedItem) {
        if (entity != null) {
            entity.addBody("reselectedItem", reselectedItem);
        }
        return this;
    }

    /**
     * Flags such as isRefresh and isConsign are plain strings, and the caller picks their text
     * form; nothing is converted here.
     */
    public ConfirmGeneralOrderRequest withIsRefresh(String isRefresh) {
        if (entity != null) {
            entity.addBody("isRefresh", isRefresh);
        }
        return this;
    }

    public ConfirmGeneralOrderRequest withSpuId(String spuId) {
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    public ConfirmGeneralOrderRequest withSize(String size) {
        if (entity != null) {
            entity.addBody("size", size);
        }
        return this;
    }

    public ConfirmGeneralOrderRequest withPrice(String price) {
        if (entity != null) {
            entity.addBody("price", price);
        }
        return this;
    }

    public ConfirmGeneralOrderRequest withSellType(String sellType) {
        if (entity != null) {
            entity.addBody("sellType", sellType);
        }
        return this;
    }

    public ConfirmGeneralOrderRequest withMetric(String metric) {
        if (entity != null) {
            entity.addBody("metric", metric);
        }
        return this;
    }

    public ConfirmGeneralOrderRequest withIsConsign(String isConsign) {
        if (entity != null) {
            entity.addBody("isConsign", isConsign);
        }
        return this;
    }

    public ConfirmGeneralOrderRequest withSpuDId(String spuDId) {
        if (entity != null) {
            entity.addBody("spuDId", spuDId);
        }
        return this;
    }

}
