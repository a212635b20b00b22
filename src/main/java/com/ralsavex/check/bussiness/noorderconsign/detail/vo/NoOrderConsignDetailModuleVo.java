/*
 * Holds the data for one module of the no-order consign detail page in a single flat type. It has
 * a moduleId string to be matched against the MODULE_* codes, MODULE_STATE ("1") through
 * MODULE_BASIC_GOODS ("12"), plus fields for status text, progress nodes, buttons, address, order,
 * goods, price and fee data. Every getter returns its field as stored except getSubTitles and
 * isSpot, which derive values. No setters exist, so instances are filled by other means, and @Keep
 * makes code shrinking leave the class and its member names as written.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignFeeVo;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignStateVo;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.ConsignInfoItemVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 某个模块的实体类
 *
 */
@Keep
public class NoOrderConsignDetailModuleVo {

    /**
     * 状态模块
     */
    public static final String MODULE_STATE = "1";
    /**
     * 空白模块
     */
    public static final String MODULE_BLANK = "2";
    /**
     * 按钮模块
     */
    public static final String MODULE_BUTTONBAR = "3";
    /**
     * 普通提示模块
     */
    public static final String MODULE_COMMON = "4";
    /**
     * 收货地址模块
     */
    public static final String MODULE_ADDRESS = "5";
    /**
     * 寄卖信息模块
     */
    public static final String MODULE_ORDERINFO = "6";
    /**
     * 商品信息模块
     */
    public static final String MODULE_GOODS = "7";
    /**
     * 物流信息模块
     */
    public static final String MODULE_LOGISTICS = "8";
    /**
     * 协议模块
     */
    public static final String MODULE_PROTOCOL = "9";
    /**
     * 寄卖信息模块
     */
    public static final String MODULE_CONSIGN_INFO = "10";
    /**
     * 押金模块
     */
    public static final String MODULE_DEPOSIT = "11";
    /**
     * 商品信息模块
     */
    public static final String MODULE_BASIC_GOODS = "12";

    /**
     * 各个模块的id标识
     */
    private String moduleId;
    /**
     * Read by the state view through setTextWithCountDown, so it may contain the ${countDownTime}
     * placeholder.
     */
    private String title;
    /**
     * A list, distinct from the single subTitle field below; callers get it only through
     * getSubTitles, which joins it into one string.
     */
    private List<String> subTitles;
    private String picUrl;
    /**
     * Kept as a string and passed unchanged into the ConsignTextModel posted by the state view; it
     * is not parsed here.
     */
    private String countDownEndTime;
    /**
     * The state view draws these nodes only when their types, concatenated in order, read exactly
     * "1", "121" or "12121".
     */
    private List<ConsignStateVo> progress;
    private String height;
    private List<ConsignButtonVo> buttons;
    private String targetUrl;
    private String sfMobile;
    private String addressInfo;
    private String userInfo;
    private List<ConsignInfoItemVo> otherInfos;
    private String orderId;
    private String orderStatus;
    private String userType;
    private String infoId;
    private String spuId;
    private String infoSize;
    private String infoSizeTxt;
    /**
     * The only field without a getter; it is read only through isSpot.
     */
    private String infoStockType;
    private String infoStockTypeUrl;
    private String lowestPriceTxt;
    private String infoPrice;
    private String infoPriceTxt;
    private String purchasePriceTxt;
    private String priceText;
    private String count;
    private String totalAmount;
    private String totalAmountTitle;
    private ConsignInfoItemVo total;
    private String lowestPrice;
    private String purchasePrice;
    private String url;
    private String productTitle;
    private String productPic;
    private String price;

    private String subTitle;
    private String orderName;

    private ConsignFeeVo feeModuleVO;

    private List<String> textLabels;

    private String kfUrl;
    private String opId;
    private String addressId;

    private List<ConsignInfoItemVo> items;
    private String content;

    /**
     * The MODULE_* codes are strings, so compare this id with equals, not ==.
     */
    public String getModuleId() {
        return moduleId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Example: the lines "a" and "b" become "a\nb", which the state view shows as two lines in one
     * TextView.
     */
    public String getSubTitles() {
        return AppUtils.getCollectionUtils().join(subTitles, "\n");
    }

    public String getCountDownEndTime() {
        return countDownEndTime;
    }

    public List<ConsignStateVo> getProgress() {
        return progress;
    }

    public String getHeight() {
        return height;
    }

    public List<ConsignButtonVo> getButtons() {
        return buttons;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getSfMobile() {
        return sfMobile;
    }

    public String getAddressInfo() {
        return addressInfo;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<ConsignInfoItemVo> getOtherInfos() {
        return otherInfos;
    }

    public String getCount() {
        return count;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public List<String> getTextLabels() {
        return textLabels;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTotalAmountTitle() {
        return totalAmountTitle;
    }

    /**
     * Calling equals on the literal means a missing stock type gives false instead of throwing;
     * for example, only "100" returns true, and "1000" does not.
     */
    public boolean isSpot() {
        return "100".equals(infoStockType);
    }

    public String getKfUrl() {
        return kfUrl;
    }

    public String getOpId() {
        return opId;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getUserType() {
        return userType;
    }

    public String getSpuId() {
        return spuId;
    }

    public String getInfoSize() {
        return infoSize;
    }

    public String getInfoStockTypeUrl() {
        return infoStockTypeUrl;
    }

    public String getContent() {
        return content;
    }

    public List<ConsignInfoItemVo> getItems() {
        return items;
    }

    public ConsignInfoItemVo getTotal() {
        return total;
    }

    public String getLowestPrice() {
        return lowestPrice;
    }

    public String getUrl() {
        return url;
    }

    public String getInfoSizeTxt() {
        return infoSizeTxt;
    }

    public String getPurchasePriceTxt() {
        return purchasePriceTxt;
    }

    public String getLowestPriceTxt() {
        return lowestPriceTxt;
    }

    public String getInfoPrice() {
        return infoPrice;
    }

    public String getInfoPriceTxt() {
        return infoPriceTxt;
    }

    public ConsignFeeVo getFeeModuleVO() {
        return feeModuleVO;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPrice() {
        return price;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getPriceText() {
        return priceText;
    }
}
