/*
 * Holds the order detail's modules in order; updateOrderDetailModuleVoList replaces the contents
 * in place.
 */
package com.ralsavex.checkorder.orderdetail.vo;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description : 订单详情实体
 */
@Keep
public class OrderDetailVo {
    /**
     * This class never reassigns the list object, it only clears and refills it, so a list
     * obtained from the getter sees each update.
     */
    private List<OrderDetailModuleVo> orderDetailModuleVoList = new ArrayList<>();

    public List<OrderDetailModuleVo> getOrderDetailModuleVoList() {
        return orderDetailModuleVoList;
    }

    public void updateOrderDetailModuleVoList(OrderDetailModuleVo[] orderDetailModuleVoList) {
        this.orderDetailModuleVoList.clear();
        // A null array leaves the list empty instead of failing.
        if (orderDetailModuleVoList != null) {
            this.orderDetailModuleVoList.addAll(Arrays.asList(orderDetailModuleVoList));
        }
    }
}
