/*
 * Bundle of an activity, a goods detail URL and an order info URL, passed to
 * DialogListener.onGoodsDetailRequest; the constructor stores all three as given and there are no
 * setters.
 */
package com.ralsavex.checkorder.api.params;

import android.app.Activity;

public class DialogParams {

    private Activity activity;

    private String goodsDetailUrl;

    private String orderInfoUrl;

    public DialogParams(Activity activity, String goodsDetailUrl, String orderInfoUrl) {
        this.activity = activity;
        this.goodsDetailUrl = goodsDetailUrl;
        this.orderInfoUrl = orderInfoUrl;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getOrderInfoUrl() {
        return orderInfoUrl;
    }
}
