/*
 * Pairs one order's BaseOrderDealerVo with the list of its action buttons. The order lives in the
 * field orderData but is exposed through getBaseOrderDealerVo and setBaseOrderDealerVo.
 */
package com.ralsavex.baselib.module.order;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description: 卖家订单列表item
 */

@Keep
public class OrderBtnDealerVo implements Serializable {

	private ArrayList<OrderDetailBtnVo> orderButtonArr;

	private BaseOrderDealerVo orderData;

	public ArrayList<OrderDetailBtnVo> getOrderButtonArr() {
		return orderButtonArr;
	}

	public void setOrderButtonArr(ArrayList<OrderDetailBtnVo> orderButtonArr) {
		this.orderButtonArr = orderButtonArr;
	}


	public BaseOrderDealerVo getBaseOrderDealerVo() {
		return orderData;
	}

	public void setBaseOrderDealerVo(BaseOrderDealerVo orderData) {
		this.orderData = orderData;
	}


}
