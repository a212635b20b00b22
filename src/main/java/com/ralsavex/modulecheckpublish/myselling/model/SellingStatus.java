/*
 * Integer goods status codes 0 to 3. SimpleGoods.status holds one of them, and the two list tabs
 * use codes 0 and 1.
 */
package com.ralsavex.modulecheckpublish.myselling.model;

import android.support.annotation.Keep;

@Keep
public class SellingStatus {
	/**
	 * 在售
	 */
	public static final int ON_SHELVES = 0;
	/**
	 * 已下架
	 */
	public static final int OFF_SHELVES = 1;
	/**
	 * 交易中
	 */
	public static final int ON_SHELVES_DEALING = 2;
	/**
	 * 已成交
	 */
	public static final int OFF_SHELVES_DEAL_SUCCESS = 3;
}
