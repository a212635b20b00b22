/*
 * Flat record of one order in the dealer list: ids, buyer or seller role, status, money amounts,
 * pack and logistics state, and refund and arbitration flags. Most members are plain getter and
 * setter pairs. A few accessors derive values instead: they render the int price as text, parse
 * the refund and freight strings into ints with 0 as the fallback, and report a pack when either
 * the flag or the count says so.
 */
package com.ralsavex.baselib.module.order;

import android.support.annotation.Keep;

/**
 * @description: 基本的订单，无列表页状态该有的数据
 */


@Keep
public class BaseOrderDealerVo {

	private String metric;
	private long orderMoney;

	private long infoId;
	// 是否买家
	private boolean isBuyer;

	private String orderId;
	private String addressId;
	private String payId;

	/** 订单分类 */
	private String orderCategory;
	/** 二级分类,精确到二级分类 */
	private String cateId;
	/** 订单里图片的第一张图 */
	private String infoPics;

	//卖家ID
	private String sellerId;
	//买家ID
	private String buyerId;

	/** 订单状态 */
	private int status;
	//是否有评价
	private boolean hasEveluation;


	/**
	 * 实际支付金额（包括邮费）
	 */
	private String actualPayMoney;

	/**
	 * 实际支付金额（包括邮费）
	 */
	private String actualPayMoney_f;

	/**
	 * 订单里的币数量
	 * */
	private String achieveMoney;

	/**
	 * 订单里的币数量
	 * */
	private String achieveMoney_f;

	/**
	 * 是否有包裹
	 */
	private boolean hasPack;

	/**
	 * 卖家是否填写过物流单号
	 */
	private boolean hasSend;

	/**
	 * 物流公司
	 */
	private String logisticsCompany;

	/**
	 * 包裹数量
	 */
	private int packAmount;

	/**
	 * 商品自身的原价
	 */
	private int price;

	/**
	 * 商品的运费
	 */
	private String freight;

	/**
	 * 当前订单状态是否包含退货流程
	 */
	private boolean containReturnFunc;

	/** 退款金额 */
	private String refund;
	/** 预退款金额 */
	private String refund_f;

	/** 买家是否申请过仲裁*/
	private boolean arbByBuyer;
	/** 买家双方是否申请过仲裁*/
	private boolean arbByAll;
	/** 卖家是否申请过仲裁*/
	private boolean arbBySeller;

	/**
	 * Reports a pack when the hasPack flag is set or packAmount is positive. For example,
	 * packAmount 2 with hasPack false still returns true. A zero or negative count leaves the
	 * answer to the flag alone.
	 */
	public boolean isHasPack() {
		return hasPack || packAmount >0 ;
	}

	public int getPackAmount() {
		return packAmount;
	}

	public boolean isHasSend() {
		return hasSend;
	}

	public boolean isBuyer() {
		return isBuyer;
	}

	public String getSellerId() {
		return sellerId;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getMetric() {
		return metric;
	}

	public void setMetric(String metric) {
		this.metric = metric;

	}

	/**
	 * Also affects isHasPack: any positive count makes it return true no matter what setHasPack
	 * stored.
	 */
	public void setPackAmount(int packAmount) {
		this.packAmount = packAmount;
	}

	public void setLogisticsCompany(String logisticsCompany) {
		this.logisticsCompany = logisticsCompany;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	public long getOrderMoney() {
		return orderMoney;
	}

	public int getStatus() {
		return status;
	}



	public void setOrderMoney(long orderMoney) {
		this.orderMoney = orderMoney;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setHasPack(boolean hasPack) {
		this.hasPack = hasPack;
	}

	public void setHasSend(boolean hasSend) {
		this.hasSend = hasSend;
	}
	/**
	 * Sets only the role flag; buyerId and sellerId are stored separately and are not checked
	 * against it.
	 */
	public void setBuyer(boolean buyer) {
		isBuyer = buyer;
	}

	public long getInfoId() {
		return infoId;
	}


	public void setInfoId(long infoId) {
		this.infoId = infoId;
	}

	public boolean hasEveluation() {
		return hasEveluation;
	}


	public void setHasEveluation(boolean hasEveluation) {
		this.hasEveluation = hasEveluation;
	}

	public String getActualPayMoney() {
		return actualPayMoney;
	}

	public void setActualPayMoney(String actualPayMoney) {
		this.actualPayMoney = actualPayMoney;
	}

	public String getActualPayMoney_f() {
		return actualPayMoney_f;
	}

	public void setActualPayMoney_f(String actualPayMoney_f) {
		this.actualPayMoney_f = actualPayMoney_f;
	}

	public int getPriceByInt(){
		return price;
	}

	/**
	 * Decimal text of the int price, so 1999 becomes "1999". It is never null, and the default 0
	 * gives "0".
	 */
	public String getPrice() {
		return String.valueOf(price);
	}

	public String getFreight() {
		return freight;
	}

	/**
	 * The price is held as an int, so a fractional amount cannot be stored here.
	 */
	public void setPrice(int price) {
		this.price = price;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public boolean isContainReturnFunc() {
		return containReturnFunc;
	}

	public void setContainReturnFunc(boolean ret) {
		this.containReturnFunc = ret;
	}

	/** 退款金额 */
	public String getRefundMoney() {
		return refund;
	}

	/** 预退款金额 */
	public String getRefundMoney_f() {
		return refund_f;
	}

	/**
	 * Parses the refund text as a whole int: "300" gives 300. Null, empty text, "3.5" or a value
	 * beyond the int range makes parseInt throw, and the method then returns 0. A 0 result
	 * therefore cannot tell a zero refund from an unreadable one.
	 */
	public int getRefundMoneyByInt() {
		try{
			return Integer.parseInt(refund);
		}catch(Exception e){
			return 0;
		}
	}

	/**
	 * Stored as text; getRefundMoneyByInt parses it again on every call instead of caching the
	 * result.
	 */
	public void setRefundMoney(String refund) {
		this.refund = refund;
	}


	public void setRefundMoney_f(String preRefund) {
		this.refund_f = preRefund;
	}


	public void setAchieveMoney(String achieveMoney) {
		this.achieveMoney = achieveMoney;
	}

	public String getAchieveMoney() {
		return achieveMoney;
	}

	public void setAchieveMoney_f(String achieveMoney) {
		this.achieveMoney_f = achieveMoney;
	}

	public String getAchieveMoney_f() {
		return achieveMoney_f;
	}


	/**
	 * The three arbitration flags are independent booleans, and nothing in the class keeps
	 * arbByAll in step with the buyer and seller flags.
	 */
	public boolean isArbiByBuyer() {
		return arbByBuyer;
	}

	public boolean isArbiByAll() {
		return arbByAll;
	}

	public boolean isArbiBySeller() {
		return arbBySeller;
	}

	public void setArbiByBuyer(boolean value) {
		this.arbByBuyer = value;
	}


	public void setArbiByAll(boolean value) {
		this.arbByAll = value;
	}

	public void setArbiBySeller(boolean value) {
		this.arbBySeller = value;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getCateId() {
		return cateId;
	}

	public String getInfoPics() {
		return infoPics;
	}

	public String getOrderCategory() {
		return orderCategory;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public void setInfoPics(String infoPics) {
		this.infoPics = infoPics;
	}

	public void setOrderCategory(String orderCategory) {
		this.orderCategory = orderCategory;
	}

	/**
	 * Uses the same fallback as getRefundMoneyByInt, applied to freight: "10" gives 10, while null
	 * or "10.0" gives 0.
	 */
	public int getFreightByInt() {
		try {
			return Integer.parseInt(freight);
		} catch (Exception e) {
			return 0;
		}
	}

	public String getLogisticsCompany() {
		return logisticsCompany;
	}

}
