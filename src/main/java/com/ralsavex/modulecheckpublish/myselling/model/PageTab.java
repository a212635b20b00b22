/*
 * Tab model read by the tab layout. getTabName and getTabNum serve BaseTab, while apiType and
 * tabId identify what the tab loads.
 */
package com.ralsavex.modulecheckpublish.myselling.model;

import android.support.annotation.Keep;

import com.ralsavex.check.base.view.tab.BaseTab;

/**
 * 标签
 */
@Keep
public class PageTab extends BaseTab {
	/**
	 * 该标签对应着接口statusId
	 */
	private int apiType;
	private String tabId;
	/**
	 * 每个tab 的 名称
	 * */
	private String tabName;
	/**
	 * 该tab对应的数量
	 */
	private int num;

	/**
	 * The two shorter constructors delegate to the four-argument one: this one with a count of 0,
	 * the next with an empty tabId.
	 */
	public PageTab(String tabName,  String tabId, int apiType) {
		this(tabName, tabId, apiType, 0);
	}

	public PageTab(String tabName, int apiType, int num) {
		this(tabName,"", apiType, num);
	}

	public PageTab(String tabName, String tabId, int apiType, int num) {
		this.tabName = tabName;
		this.tabId = tabId;
		this.apiType = apiType;
		this.num = num;
	}

	@Override
	public String getTabName() {
		return tabName;
	}

	@Override
	public int getTabNum() {
		return num;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
	public int getApiType() {
		return apiType;
	}
	public void setApiType(int apiType) {
		this.apiType = apiType;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}
}
