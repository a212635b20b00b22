/*
 * Reuses the sold-order list page for bought orders by overriding only the request. Each page asks
 * BoughtOrderListRequest for the page number, the inherited pageSize and the tab's status.
 */
package com.ralsavex.check.bussiness.mybought.fragment;

import com.ralsavex.check.bussiness.mybought.request.BoughtOrderListRequest;
import com.ralsavex.check.bussiness.myselled.fragment.SelledContentChildFragment;
import com.ralsavex.check.bussiness.myselled.model.SelledVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

/**
 * One BoughtStatus tab of my bought orders: the sold-order tab page asking the buyer list.
 */
public class BoughtContentChildFragment extends SelledContentChildFragment {

    @Override
    protected ITypeableRequestDefiner<List<SelledVo>> createListRequest(int page) {
        // selledStatus is the BoughtStatus value that MyBoughtFragment sets through
        // setSelledStatus, and it is sent as the tab field.
        return FormRequestEntity.get()
                .addReqParamInfo(BoughtOrderListRequest.class)
                .pageNum(page)
                .pageSize(pageSize)
                .tab(selledStatus);
    }
}
