/*
 * Wraps a list of InstalmentConf entries, each carrying two ready-made strings, instalmentDesc and
 * instalmentText. Nothing here computes amounts or checks the list, which stays null until it is
 * set.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class InstallmentResp {

    private List<InstalmentConf> instalmentList;

    public List<InstalmentConf> getInstalmentList() {
        return instalmentList;
    }

    public void setInstalmentList(List<InstalmentConf> instalmentList) {
        this.instalmentList = instalmentList;
    }

    @Keep
    public static class InstalmentConf {
        /**
         * 月均数额说明文字
         */
        private String instalmentDesc;

        /**
         * 分期几期数额说明文字
         */
        private String instalmentText;

        public String getInstalmentDesc() {
            return instalmentDesc;
        }

        public void setInstalmentDesc(String instalmentDesc) {
            this.instalmentDesc = instalmentDesc;
        }

        public String getInstalmentText() {
            return instalmentText;
        }

        public void setInstalmentText(String instalmentText) {
            this.instalmentText = instalmentText;
        }
    }
}
