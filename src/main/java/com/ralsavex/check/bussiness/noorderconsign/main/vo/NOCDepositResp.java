/*
 * Holds one Data per queried size, plus the upper text with its link and the bottom text; every
 * field has only a getter.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Deposits for the queried sizes plus the texts of the deposit bar.
 */
@Keep
public class NOCDepositResp {
    private List<Data> dataList;
    private String upText;
    private String upJumpUrl;
    private String bottomText;

    public List<Data> getDataList() {
        return dataList;
    }

    public String getUpText() {
        return upText;
    }

    public String getUpJumpUrl() {
        return upJumpUrl;
    }

    public String getBottomText() {
        return bottomText;
    }

    /**
     * The deposit of one size of one goods.
     */
    @Keep
    public static class Data {
        /**
         * spuId and size match the fields of NOCDepositReq, so each deposit can be paired with the
         * entry that asked for it.
         */
        private String spuId;
        private String size;
        private String deposit;

        public String getSpuId() {
            return spuId;
        }

        public String getSize() {
            return size;
        }

        public String getDeposit() {
            return deposit;
        }
    }
}
