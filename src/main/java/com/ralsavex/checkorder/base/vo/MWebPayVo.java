/*
 * Plain holder for the alert info given when an order is created and a redirect URL; @Keep stops
 * code shrinking from stripping its members.
 */
package com.ralsavex.checkorder.base.vo;

import android.support.annotation.Keep;

import com.ralsavex.baselib.module.order.OrderDetailBtnVo;

@Keep
public class MWebPayVo {
	private OrderDetailBtnVo createOrderAlertInfo;
	private String redirectUrl;

	public OrderDetailBtnVo getCreateOrderAlertInfo() {
		return createOrderAlertInfo;
	}

	public void setCreateOrderAlertInfo(OrderDetailBtnVo createOrderAlertInfo) {
		this.createOrderAlertInfo = createOrderAlertInfo;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
}
