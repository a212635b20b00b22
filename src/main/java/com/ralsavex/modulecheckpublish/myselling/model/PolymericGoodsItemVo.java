/*
 * One list record that carries either a single goods item or an aggregated style; isPolymericType
 * is true only when type equals 2, the aggregated record.
 */
package com.ralsavex.modulecheckpublish.myselling.model;

import android.support.annotation.Keep;

@Keep
public class PolymericGoodsItemVo {
	/**
	 * 单品
	 */
	private SellingGoodsVo infoDetailVo;

	/**
	 * 聚合款
	 */
	private PolymericSimpleGoods spuSetDetailVo;

	/**
	 * 2:聚合款记录
	 */
	private int type;

	public SellingGoodsVo getInfoDetailVo() {
		return infoDetailVo;
	}

	public PolymericSimpleGoods getSpuSetDetailVo() {
		return spuSetDetailVo;
	}

	public boolean isPolymericType() {
		return type == 2;
	}
}
