/*
 * Holds one module of a buying-demand detail page as a flat set of fields, with the MODULE_*
 * constants naming the string codes for module kinds. Every field is private with no setter or
 * constructor, so values get in only by reflective binding. Most getters return the raw field. A
 * few turn stored strings into ready-to-use values: subTitles becomes one joined String,
 * needRefresh and isFail become booleans, refreshInterval becomes an int, and infoStockType is
 * tested by isSpot.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

@Keep
public class BegBuyDetailModuleVo {

    /**
     * 状态信息
     */
    public final static String MODULE_STATE = "1";
    /**
     * 占位
     */
    public final static String MODULE_BLANK = "2";
    /**
     * 按钮
     */
    public final static String MODULE_BUTTONBAR = "3";
    /**
     * 通用
     */
    public final static String MODULE_COMMON = "4";
    /**
     * 地址
     */
    public final static String MODULE_ADDRESS = "5";
    /**
     * 订单信息
     */
    public final static String MODULE_ORDERINFO = "6";
    /**
     * 商品信息
     */
    public final static String MODULE_GOODS = "7";
    /**
     * 物流信息
     */
    public final static String MODULE_LOGISTICS = "8";
    /**
     * 保证金信息
     */
    public final static String MODULE_DEPOSIT = "11";

    /**
     * 模块id
     */
    private String moduleId;
    /**
     * 标题
     */
    private String title;
    /**
     * 副标题
     */
    private List<String> subTitles;
    /**
     * 倒计时结束时间
     */
    private String countDownEndTime;
    /**
     * 求购进度
     */
    private List<BegBuyStateVo> progress;
    /**
     * 高度
     */
    private String height;
    /**
     * 按钮配置列表
     */
    private List<OrderButtonVo> buttons;
    /**
     * 目标跳转页
     */
    private String targetUrl;
    /**
     * 顺丰电话
     */
    private String sfMobile;
    /**
     * 地址信息
     */
    private String addressInfo;
    /**
     * 用户信息
     */
    private String userInfo;
    /**
     * 订单id
     */
    private String orderId;
    /**
     * 其他信息
     */
    private List<BegBuyInfoItemVo> otherInfos;
    /**
     * 商品数量
     */
    private String count;
    /**
     * 商品金额
     */
    private String totalAmount;
    /**
     * 文本标签组
     */
    private List<String> textLabels;
    /**
     * 商品价格
     */
    private String price;
    /**
     * 商品图片url
     */
    private String picUrl;
    /**
     * 金额标题
     */
    private String totalAmountTitle;
    /**
     * 现货种类类型
     */
    private String infoStockType;
    /**
     * 现货种类跳转地址
     */
    private String infoStockTypeUrl;
    /**
     * 客服链接
     */
    private String kfUrl;
    /**
     * 操作id
     */
    private String opId;
    /**
     * 地址id
     */
    private String addressId;
    /**
     * 订单状态码
     */
    private String orderStatus;
    /**
     * userType has no doc comment; getUserType returns it unchanged.
     */
    private String userType;
    /**
     * 商品id
     */
    private String spuId;
    /**
     * 规格
     */
    private String size;
    /**
     * 副标题
     */
    private String subTitle;
    /**
     * 求购商品 分享icon
     */
    private String shareIcon;
    /**
     * 求购商品 分享配置
     */
    private GoodsShareVo share;
    /**
     * 求购商品 分享标题
     */
    private String shareTitle;
    /**
     * 是否需要定时刷新页面,1需要，默认不需要
     */
    private String needRefresh;
    /**
     * 刷新间隔
     */
    private String refreshInterval;
    /**
     * 子页面跳转链接
     */
    private String jumpPageUrl;
    /**
     * 子页面标题
     */
    private String pageTitle;
    /**
     * 求购订单名称
     */
    private String orderName;
    /**
     * 求购订单页面跳转页面名称
     */
    private String jumpPageTip;
    /**
     * 是否是求购失败，无效方案
     */
    private String isFail;
    /**
     * 求购id
     */
    private String buyDemandId;
    /**
     * 求购商品详情页原生页面路由地址
     */
    private String goodsDetailNativeJumpUrl;
    /**
     * 求购商品详情页M页跳转地址
     */
    private String goodsDetailMPageJumpUrl;

    /**
     * The MODULE_* codes are Strings, not ints, so compare this value with equals rather than ==.
     */
    public String getModuleId() {
        return moduleId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Unlike the other list fields, subTitles is not handed out as a list. The list and a newline
     * separator go to the shared collection helper's join, and callers get back one String. What
     * happens with a null or empty list is left to that helper. The single subTitle field is
     * separate and is read through getSubTitle.
     */
    public String getSubTitles() {
        return AppUtils.getCollectionUtils().join(this.subTitles, "\n");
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

    /**
     * Returns the field's own list reference, so any change a caller makes is seen by every other
     * reader of this object.
     */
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
     * True only when infoStockType is exactly the string "100". Null or any other code gives
     * false, because equals is called on the literal. getInfoStockType still exposes the raw code.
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
     * True only for the string "1". Null, empty or any other value means no timed refresh, which
     * matches the field's stated default.
     */
    public boolean isNeedRefresh() {
        return "1".equals(needRefresh);
    }

    /**
     * Converts the string refreshInterval to an int through the app's number parser, passing 5 as
     * the parser's second argument. This getter does not check the sign or the unit of the result.
     */
    public int getRefreshInterval() {
        return AppUtils.getNumberParser().parseInt(refreshInterval, 5);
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
     * Same rule as isNeedRefresh: only "1" counts as failed, and anything else, null included,
     * gives false.
     */
    public boolean isFail() {
        return "1".equals(isFail);
    }

    public String getBuyDemandId() {
        return buyDemandId;
    }

    public String getGoodsDetailNativeJumpUrl() {
        return goodsDetailNativeJumpUrl;
    }

    public String getGoodsDetailMPageJumpUrl() {
        return goodsDetailMPageJumpUrl;
    }
}
