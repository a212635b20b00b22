/*
 * Goods data for one listed item: image, ids, stock, deposit, price, texts, buttons, jump links,
 * size and a SellingStatus code. Most fields have a getter and a setter, but spuId, metric,
 * remindDesc, sizeStockText, property and buttons are read-only here. paidDeposit, isOffShelves
 * and getSize derive their answers from the stored fields rather than returning them as they are.
 */
package com.ralsavex.modulecheckpublish.myselling.model;

import android.support.annotation.Keep;

import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

@Keep
public class SimpleGoods {
	/**
	 * 宝贝图片
	 */
	private String image;

	/**
	 * 宝贝Id
	 */
	private String infoId;

	private String infoType;

	private String sizeText;

	private String infoStockTypeUrl;

	/**
	 * 库存信息
	 */
	private String stockText;

	/**
	 * 剩余库存
	 */
	private String surplusStock;

	/**
	 * 保证金状态
	 */
	private String depositStatus;

	/**
	 * 价格
	 */
	private String sellPrice;

	/**
	 * 支付倒计时
	 */
	private long depositPayEndTime = -1;

	/**
	 * 最外层的文案
	 */
	private String itemDesc;

	/**
	 * Read through getItemDescColor and written through setItemDescColor, whose names spell colour
	 * differently from this field.
	 */
	private String itemDescColour;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 倒计时文案
	 */
	private String depositCountDownDesc;

	/**
	 * 倒计时的跳转链接
	 */
	private String depositJumpUrl;

	/**
	 * 按钮
	 */
	private List<OrderButtonVo> buttons;

	/**
	 * 进入单品详情页的跳转链接
	 */
	private String goodsDetailJumpUrl;

	/**
	 * 商品尺码
	 */
	private String sizeStockText;

	/**
	 * 提醒文案
	 */
	private String remindDesc;

	private String property;

	/**
	 * spuId，标识单个商品和聚合款
	 */
	private String spuId;

	/**
	 * @see SellingStatus
	 */
	private int status;

	/**
	 * getSize turns a null size into an empty string, while metric has no setter and is returned
	 * as it is.
	 */
	private String size;
	private String metric;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getSizeText() {
		return sizeText;
	}

	public void setSizeText(String sizeText) {
		this.sizeText = sizeText;
	}

	public String getInfoStockTypeUrl() {
		return infoStockTypeUrl;
	}

	public void setInfoStockTypeUrl(String infoStockTypeUrl) {
		this.infoStockTypeUrl = infoStockTypeUrl;
	}

	public String getStockText() {
		return stockText;
	}

	public void setStockText(String stockText) {
		this.stockText = stockText;
	}

	public String getSurplusStock() {
		return surplusStock;
	}

	public void setSurplusStock(String surplusStock) {
		this.surplusStock = surplusStock;
	}

	public String getDepositStatus() {
		return depositStatus;
	}

	public void setDepositStatus(String depositStatus) {
		this.depositStatus = depositStatus;
	}

	public String getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	/**
	 * Returns -1 until a value is set, since the field starts there.
	 */
	public long getDepositPayEndTime() {
		return depositPayEndTime;
	}

	public void setDepositPayEndTime(long depositPayEndTime) {
		this.depositPayEndTime = depositPayEndTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public String getItemDescColor() {
		return itemDescColour;
	}

	public void setItemDescColor(String colour) {
		this.itemDescColour = colour;
	}

	public String getDepositCountDownDesc() {
		return depositCountDownDesc;
	}

	public void setDepositCountDownDesc(String depositCountDownDesc) {
		this.depositCountDownDesc = depositCountDownDesc;
	}

	public String getDepositJumpUrl() {
		return depositJumpUrl;
	}

	public void setDepositJumpUrl(String depositJumpUrl) {
		this.depositJumpUrl = depositJumpUrl;
	}

	/**
	 * True only when depositStatus equals the string "2" as compared by isEqual.
	 */
	public boolean paidDeposit() {
		return AppUtils.getToolUtils().isEqual(depositStatus, "2");
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * An unset status is 0, which equals ON_SHELVES, so a fresh object is not off shelves.
	 */
	public boolean isOffShelves() {
		return status == SellingStatus.OFF_SHELVES;
	}

	public String getSpuId() {
		return spuId;
	}

	public String getMetric() {
		return metric;
	}

	/**
	 * Never returns null, unlike the other getters, which pass null through.
	 */
	public String getSize() {
		return size == null ? "" : size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getRemindDesc() {
		return remindDesc;
	}

	public String getSizeStockText() {
		return sizeStockText;
	}

	public String getProperty() {
		return property;
	}

	/**
	 * Returns the held list itself, so changes through it alter this object; it is null when never
	 * filled.
	 */
	public List<OrderButtonVo> getButtons() {
		return buttons;
	}

	/**
	 * Returns goodsDetailJumpUrl; the deposit link is read separately through getDepositJumpUrl.
	 */
	public String getJumpUrl() {
		return goodsDetailJumpUrl;
	}
}
