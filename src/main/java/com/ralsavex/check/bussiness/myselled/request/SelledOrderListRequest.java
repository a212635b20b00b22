/*
 * Describes the seller order list call: url joins the open API base with a fixed path. The chained
 * setters add pageNum, pageSize, tab and searchWords as string body fields of the request entity.
 * Each setter returns this so calls can be chained, and does nothing when no entity is attached.
 */
package com.ralsavex.check.bussiness.myselled.request;

import android.text.TextUtils;

import com.ralsavex.check.bussiness.myselled.model.SelledVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

/**
 * One page of the seller's orders in one SelledStatus tab. The endpoint is not named anywhere in
 * the tree; url and fields follow the no-order consign list (NOCConsignListRequest).
 */
public class SelledOrderListRequest extends ITypeableRequestDefiner<List<SelledVo>> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/sellerGeneralOrderList";
    }

    public SelledOrderListRequest pageNum(int pageNum) {
        if (entity != null) {
            // Numbers go into the body as their decimal strings; for example, page 3 becomes "3".
            entity.addBody("pageNum", String.valueOf(pageNum));
        }
        return this;
    }

    public SelledOrderListRequest pageSize(int pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }

    public SelledOrderListRequest tab(int tab) {
        if (entity != null) {
            entity.addBody("tab", String.valueOf(tab));
        }
        return this;
    }

    /**
     * Null or empty search words are left out.
     */
    public SelledOrderListRequest searchWords(String searchWords) {
        if (entity != null && !TextUtils.isEmpty(searchWords)) {
            entity.addBody("searchWords", searchWords);
        }
        return this;
    }
}
