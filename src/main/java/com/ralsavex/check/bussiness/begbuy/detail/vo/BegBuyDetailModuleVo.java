/*
 * Holds the data for one module of a beg-buy order detail page, with moduleId naming which kind of
 * view the module is, matched against the MODULE_* strings. Every field is private with no setter,
 * so callers can only read it. Most getters return the raw field, but a few reshape it: the
 * subtitle list is joined into one string, string flags become booleans, and the refresh interval
 * is parsed to an int.
 */
package com.ralsavex.check.bussiness.begbuy.detail.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.goods.model.GoodsShareVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderButtonVo;
import com.ralsavex.util.api.Utils;

import java.util.List;

/**
 * 求购订单详情页类别Vo.
 */
@Keep
public class BegBuyDetailModuleVo {

    /**
     * 订单状态View.
     */
    public static final String MODULE_STATE = "1";
    /**
     * 空白View.
     */
    public static final String MODULE_BLANK = "2";
    /**
     * 底部ButtonBar.
     */
    public static final String MODULE_BUTTONBAR = "3";
    /**
     * 通用View.
     */
    public static final String MODULE_COMMON = "4";
    /**
     * 地址View.
     */
    public static final String MODULE_ADDRESS = "5";
    /**
     * 订单信息View.
     */
    public static final String MODULE_ORDERINFO = "6";
    /**
     * 商品详情View.
     */
    public static final String MODULE_GOODS = "7";
    /**
     * 发货物流View.
     */
    public static final String MODULE_LOGISTICS = "8";
    /**
     * 保证金View.
     */
    public static final String MODULE_DEPOSIT = "11";
    /**
     * Compared with the MODULE_* strings "1" to "8" and "11"; the constants define no "9" or "10".
     */
    private String moduleId;
    private String title;
    private String subTitle;
    private String orderName;
    /**
     * Kept separate from subTitle: this list is exposed only as one joined string through
     * getSubTitles, and subTitle has its own getter.
     */
    private List<String> subTitles;
    private String countDownEndTime;
    private List<BegBuyStateVo> progress;
    /**
     * Held as text; any conversion to a number or pixel value happens wherever getHeight is used.
     */
    private String height;
    private List<OrderButtonVo> buttons;
    private String targetUrl;
    private String sfMobile;
    private String addressId;
    private String addressInfo;
    private String userInfo;
    private String orderId;
    private List<BegBuyInfoItemVo> otherInfos;
    private String totalAmount;
    private String totalAmountTitle;
    private String count;
    private String orderStatus;
    private List<String> textLabels;
    private String price;
    private String picUrl;
    private String userType;
    private String spuId;
    private String size;
    private String infoStockType;
    private String infoStockTypeUrl;
    private String opId;
    private String kfUrl;
    private String shareIcon;
    private String shareTitle;
    /**
     * Raw flag read through isNeedRefresh; only the exact string "1" counts as set.
     */
    private String needRefresh;
    /**
     * Raw text that getRefreshInterval parses.
     */
    private String refreshInterval;
    private String jumpPageUrl;
    private String pageTitle;
    private String jumpPageTip;
    /**
     * The boolean method isFail shares this name; Java keeps field and method names apart.
     */
    private String isFail;
    private String buyDemandId;
    private GoodsShareVo share;

    public String getModuleId() {
        return moduleId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Joins the list with newline separators so it shows as one multi-line text, e.g. ["Paid",
     * "Awaiting delivery"] becomes "Paid\nAwaiting delivery".
     */
    public String getSubTitles() {
        return Utils.stringUtil().join(subTitles, "\n");
    }

    public String getCountDownEndTime() {
        return countDownEndTime;
    }

    public List<BegBuyStateVo> getProgress() {
        return progress;
    }

    public String getHeight() {
        return height;
    }

    public List<OrderButtonVo> getButtons() {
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

    public List<BegBuyInfoItemVo> getOtherInfos() {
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

    public String getPrice() {
        return price;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTotalAmountTitle() {
        return totalAmountTitle;
    }

    /**
     * True only when infoStockType is exactly "100"; calling equals on the literal means a null
     * field gives false instead of throwing.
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

    public String getSize() {
        return size;
    }

    public String getInfoStockTypeUrl() {
        return infoStockTypeUrl;
    }

    public String getInfoStockType() {
        return infoStockType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public GoodsShareVo getShare() {
        return share;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    /**
     * "1" gives true; null, "0", "true" or any other text gives false.
     */
    public boolean isNeedRefresh() {
        return "1".equals(needRefresh);
    }

    /**
     * Sends the raw string through the shared parse helper with 5 as its second argument, so "10"
     * yields 10.
     */
    public int getRefreshInterval() {
        return Utils.parseUtil().parseInt(refreshInterval, 5);
    }

    public String getJumpPageUrl() {
        return jumpPageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getJumpPageTip() {
        return jumpPageTip;
    }

    /**
     * Same rule as isNeedRefresh: true only for the exact string "1".
     */
    public boolean isFail() {
        return "1".equals(isFail);
    }

    public String getBuyDemandId() {
        return buyDemandId;
    }
}
