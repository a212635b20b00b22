/*
 * The outer class keeps a title, a jump URL and the buyer list. The nested Buyer holds one row's
 * portrait, user name and buy time.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Recent purchases of the goods: a title, a jump URL and one row per buyer.
 */
@Keep
public class RecentBuyerVo {

    private String title;
    private String jumpUrl;
    private List<Buyer> buyRecordList;

    public String getTitle() {
        return title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public List<Buyer> getBuyRecordList() {
        return buyRecordList;
    }

    /**
     * One entry of buyRecordList. buyTime is kept as a plain string.
     */
    @Keep
    public static class Buyer {

        private String portrait;
        private String userName;
        private String buyTime;

        public String getPortrait() {
            return portrait;
        }

        public String getUserName() {
            return userName;
        }

        public String getBuyTime() {
            return buyTime;
        }
    }
}
