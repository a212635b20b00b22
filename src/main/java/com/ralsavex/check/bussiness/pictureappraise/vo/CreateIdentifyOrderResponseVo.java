/*
 * Server reply to creating an appraisal order; in the publish page, only orderDetailUrl is read,
 * to navigate after a successful submit.
 */
package com.ralsavex.check.bussiness.pictureappraise.vo;

/**
 * 创建订单返回vo
 */
public class CreateIdentifyOrderResponseVo {

    // 订单详情页url
    private String orderDetailUrl;
    private String identifyId;
    private String payUrl;

    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public String getIdentifyId() {
        return identifyId;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
