/*
 * One module of the order detail page. moduleId, matched against the MODULE_ constants, tells
 * which module it is, and a module uses only some of the fields. The fields have getters only, so
 * they are set by reflection, such as JSON parsing. Two getters derive values: getSubTitles joins
 * the subtitle list with newlines, and isSpot tests the stock type.
 */
package com.ralsavex.checkorder.orderdetail.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.goods.model.GoodsShareVo;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

@Keep
public class OrderDetailModuleVo {
    private String moduleId;
    private String title;
    private String userInfo;
    /**
     * Not the same as subTitle, the single string read by getSubTitle.
     */
    private List<String> subTitles;

    /**
     * End time for the countdown placeholder in the title or subtitles; the state view passes it
     * unparsed in a CountDownEvent.
     */
    private String countDownEndTime;

    /**
     * Step list for the state module; the state view draws it only for the type sequences 1, 121
     * or 12121.
     */
    private List<OrderStateVo> progress;

    private String targetUrl;
    private String sfMobile;
    private String addressInfo;
    private String orderStatus;
    private String orderId;

    private List<OrderInfoItemVo> otherInfos;

    private String count;
    private String totalAmount;
    private String price;
    private List<String> textLabels;
    private String picUrl;
    private String totalAmountTitle;

    /**
     * The element type is imported from com.ralsavex.check.base.order, not the OrderButtonVo in
     * the bussiness vo package, so the two are separate classes.
     */
    private List<OrderButtonVo> buttons;
    private String kfUrl;

    private String opId;
    private String addressId;
    private String userType;

    private String infoStockTypeUrl;
    /**
     * isSpot compares this with "100"; getInfoStockType returns the raw value.
     */
    private String infoStockType;

    private String spuId;
    private String size;

    private String height;

    private String shareTitle;
    private String subTitle;
    private String shareIcon;
    private GoodsShareVo share;

    private String checkGoodsDetailUrl;
    private String orderInfoDetailNative;
    private String orderName;
    private String priceText;

    public String getModuleId() {
        return moduleId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the joined string, not the list; for example, ["a","b"] becomes "a\nb".
     */
    public String getSubTitles() {
        return AppUtils.getCollectionUtils().join(subTitles, "\n");
    }

    public String getCountDownEndTime() {
        return countDownEndTime;
    }

    public List<OrderStateVo> getProgress() {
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

    public List<OrderInfoItemVo> getOtherInfos() {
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
     * Same "100" test as DeliverInfoDataVo.isSpot; a null stock type gives false.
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

    public String getCheckGoodsDetailUrl() {
        return checkGoodsDetailUrl;
    }

    public String getOrderInfoDetailNative() {
        return orderInfoDetailNative;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getPriceText() {
        return priceText;
    }

    /**
     * moduleId values, one per module kind; the state view returns MODULE_STATE. They are strings,
     * so compare them with equals.
     */
    public static final String MODULE_STATE = "1";
    public static final String MODULE_BLANK = "2";
    public static final String MODULE_BUTTONBAR = "3";
    public static final String MODULE_COMMON = "4";
    public static final String MODULE_ADDRESS = "5";
    public static final String MODULE_ORDERINFO = "6";
    public static final String MODULE_GOODS = "7";
    public static final String MODULE_LOGISTICS = "8";
}
