/*
 * Holds the goods-retrieval page data as five modules: header, product, address, fee and button
 * info. Each is read through getters only, with no setters, so the fields are filled from outside
 * the shown methods. @Keep on the outer class and on every nested class keeps these names from
 * being removed or renamed by code shrinking, which matters for anything that reaches the fields
 * by name.
 */
package com.ralsavex.check.bussiness.consign.retrieve.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.ConsignInfoItemVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

@Keep
public class RetrieveDataVo {
    private HeaderModuleVo headerModule;
    private ProductModuleVo productModule;
    private AddressModuleVo addressModule;
    private FeeModuleVo feeModule;
    private ConsignButtonVo buttonInfo;

    public HeaderModuleVo getHeaderModule() {
        return headerModule;
    }

    public ProductModuleVo getProductModule() {
        return productModule;
    }

    public AddressModuleVo getAddressModule() {
        return addressModule;
    }

    public FeeModuleVo getFeeModule() {
        return feeModule;
    }

    public ConsignButtonVo getButtonInfo() {
        return buttonInfo;
    }

    @Keep
    public static class HeaderModuleVo {
        private String title;
        private List<String> subTitles;

        public String getTitle() {
            return title;
        }

        /**
         * Returns one string instead of the list: the subtitles are joined with newlines, so ["A",
         * "B"] becomes "A\nB" and shows as two lines in a single text view.
         */
        public String getSubTitles() {
            return AppUtils.getCollectionUtils().join(subTitles, "\n");
        }
    }

    @Keep
    public static class ProductModuleVo {
        private String title;
        private String picUrl;
        private String infoPrice;
        private String infoSize;
        private String lowestPrice;
        private String spuId;

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getInfoPrice() {
            return infoPrice;
        }

        public String getInfoSize() {
            return infoSize;
        }

        public String getLowestPrice() {
            return lowestPrice;
        }

        public String getSpuId() {
            return spuId;
        }

        public String getInfoSizeTxt() {
            return infoSizeTxt;
        }

        public String getPurchasePrice() {
            return purchasePrice;
        }

        public String getPurchasePriceTxt() {
            return purchasePriceTxt;
        }

        /**
         * These fields sit after their getters, but declaration order has no effect on access in
         * Java, so they behave like the fields above.
         */
        private String infoSizeTxt;
        private String purchasePrice;
        private String purchasePriceTxt;
    }

    @Keep
    public static class AddressModuleVo {
        private String title;
        private String userInfo;
        private String addressInfo;
        private String sfMobile;
        private String infoId;
        private String addressId;

        public String getTitle() {
            return title;
        }

        public String getUserInfo() {
            return userInfo;
        }

        public String getAddressInfo() {
            return addressInfo;
        }

        public String getSfMobile() {
            return sfMobile;
        }

        public String getInfoId() {
            return infoId;
        }

        public String getAddressId() {
            return addressId;
        }
    }

    @Keep
    public static class FeeModuleVo {
        private String title;
        private List<ConsignInfoItemVo> items;
        private ConsignInfoItemVo total;

        public String getTitle() {
            return title;
        }

        /**
         * The stored list itself is returned, not a copy, so any change a caller makes to it also
         * changes this object's fee items.
         */
        public List<ConsignInfoItemVo> getItems() {
            return items;
        }

        public ConsignInfoItemVo getTotal() {
            return total;
        }
    }
}
