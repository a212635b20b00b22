/*
 * Defines a paged form request for the buyer's order list. url joins AppConfig.openApiBase with
 * the path. The chained setters add pageNum, pageSize and tab as string body fields, and the
 * result decodes as List<SelledVo>.
 */
package com.ralsavex.check.bussiness.mybought.request;

import com.ralsavex.check.bussiness.myselled.model.SelledVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

/**
 * One page of the buyer's orders in one BoughtStatus tab. The endpoint is not named anywhere in
 * the tree; url and fields follow the sold list (SelledOrderListRequest). Rows share the sold
 * list's order entity.
 */
public class BoughtOrderListRequest extends ITypeableRequestDefiner<List<SelledVo>> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/buyerGeneralOrderList";
    }

    public BoughtOrderListRequest pageNum(int pageNum) {
        // A null entity skips the field but still returns this, so the chain never breaks.
        if (entity != null) {
            // Numbers go into the body as text; for example, pageNum 2 is sent as "2".
            entity.addBody("pageNum", String.valueOf(pageNum));
        }
        return this;
    }

    public BoughtOrderListRequest pageSize(int pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }

    public BoughtOrderListRequest tab(int tab) {
        if (entity != null) {
            entity.addBody("tab", String.valueOf(tab));
        }
        return this;
    }
}
