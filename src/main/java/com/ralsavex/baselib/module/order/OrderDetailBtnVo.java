/*
 * Order action button that extends BaseBtnVo with an OrderBtnArg and an optional nested list of
 * follow-up buttons of the same type. Styling and payment queries go to the arg, with defaults of
 * false or an empty string when the arg is null.
 */
package com.ralsavex.baselib.module.order;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description: 订单底下操作按钮
 */


@Keep
public class OrderDetailBtnVo extends BaseBtnVo implements Serializable {

    /* 提供按钮对应的参数给前台框架 */
    private OrderBtnArg arg;

    /* 提供追加按钮的列表，如点击联系卖家展示联系客服/联系卖家 */
    private ArrayList<OrderDetailBtnVo> operationInfos;

    public OrderBtnArg getArg() {
        return arg;
    }

    public void setArg(OrderBtnArg arg) {
        this.arg = arg;
    }

    /**
     * Returns the operationInfos list itself, which is null until it is set.
     */
    public ArrayList<OrderDetailBtnVo> getAvailableBtnVos() {
        return operationInfos;
    }

    public void setAvailableBtnVos(ArrayList<OrderDetailBtnVo> operationInfos) {
        this.operationInfos = operationInfos;
    }

    /**
     * 判断按钮样式是否为红色高亮
     */
    public boolean needRedHight() {
        // True only when arg exists and its highLightType equals 1. A null arg or a value of 0
        // gives false.
        return arg != null && arg.highLightType == OrderBtnArg.RED_HIGHT;
    }

    public boolean isMPay() {
        return arg != null && arg.isMPay();
    }

    public String getPayType() {
        return arg == null ? "" : arg.getPayType();
    }

}
