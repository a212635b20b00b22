/*
 * Aggregated goods entry: every SellingGoodsVo field plus a subtitle and a button hint text, both
 * read-only here.
 */
package com.ralsavex.modulecheckpublish.myselling.model;

import android.support.annotation.Keep;

@Keep
public class PolymericSimpleGoods extends SellingGoodsVo{
	/**
	 * 商品文案--款式x件在售
	 */
	private String subTitle;

	/**
	 * 按钮提示文案
	 */
	private String buttonDesc;

	public String getSubTitle() {
		return subTitle;
	}

	public String getButtonDesc() {
		return buttonDesc;
	}
}
