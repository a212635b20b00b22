/*
 * Built by its constructor from a goods and its chosen sizes, where each OrderListBean gives one
 * size's raw value, display form and count. There are no getters, so only the fields are read.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * One goods of the deposit pay page's spuList (sent as JSON in the page URL).
 */
@Keep
public class NOCToMPageParam {
    private String spuId;
    private String title;
    private String no;
    private String pic;
    private List<OrderListBean> orderList;

    public NOCToMPageParam(String spuId, String title, String no, String pic, List<OrderListBean> orderList) {
        this.spuId = spuId;
        this.title = title;
        this.no = no;
        this.pic = pic;
        this.orderList = orderList;
    }

    /**
     * One size of the goods and how many of it are deposited.
     */
    @Keep
    public static class OrderListBean {
        private String size;
        private String formatSize;
        /**
         * The count is a string, like the count in NOCDepositReq.
         */
        private String count;

        public OrderListBean(String size, String formatSize, String count) {
            this.size = size;
            this.formatSize = formatSize;
            this.count = count;
        }
    }
}
