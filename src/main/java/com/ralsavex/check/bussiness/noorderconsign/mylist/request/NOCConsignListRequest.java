/*
 * Defines the request for the consignment list, which expects a list of NoOrderConsignVo from an
 * endpoint path appended to the configured open API base. Each builder method adds one form body
 * field as text and returns this, so the calls can be chained. When no entity is attached, a
 * builder adds nothing.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist.request;

import android.text.TextUtils;

import com.ralsavex.check.bussiness.noorderconsign.mylist.vo.NoOrderConsignVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

public class NOCConsignListRequest extends ITypeableRequestDefiner<List<NoOrderConsignVo>> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgorderlogic/goodsConsignList";
    }

    public NOCConsignListRequest pageNum(int pageNum) {
        if (entity != null) {
            // The number is sent as decimal text, so a pageNum of 2 becomes "2".
            entity.addBody("pageNum", String.valueOf(pageNum));
        }
        return this;
    }

    public NOCConsignListRequest pageSize(int pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }

    public NOCConsignListRequest tab(int tab) {
        if (entity != null) {
            entity.addBody("tab", String.valueOf(tab));
        }
        return this;
    }

    public NOCConsignListRequest searchWords(String searchWords) {
        // Null or empty search words are left out of the body, so no empty searchWords field is
        // sent.
        if (entity != null && !TextUtils.isEmpty(searchWords)) {
            entity.addBody("searchWords", searchWords);
        }
        return this;
    }
}
