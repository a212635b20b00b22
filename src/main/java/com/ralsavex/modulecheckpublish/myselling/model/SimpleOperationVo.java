/*
 * Holds the operation-slot data for a list header: text and a jump link for the top-right button,
 * plus an image and its jump link. Each of the four string fields has a plain getter and setter
 * and no other logic. Every value is therefore exactly what was set, or null when never set.
 */
package com.ralsavex.modulecheckpublish.myselling.model;

import android.support.annotation.Keep;

@Keep
public class SimpleOperationVo {

	/**
	 * 列表右上角按钮
	 */
	private String topRightButtonText;

	/**
	 * 运营位图片
	 */
	private String operationImage;

	/**
	 *运营位图片跳转链接
	 */
	private String operationJumpUrl;

	/**
	 * 头部右侧跳转链接
	 */
	private String topRightJumpUrl;

	public String getTopRightButtonText() {
		return topRightButtonText;
	}

	public void setTopRightButtonText(String topRightButtonText) {
		this.topRightButtonText = topRightButtonText;
	}

	public String getOperationJumpUrl() {
		return operationJumpUrl;
	}

	public void setOperationJumpUrl(String operationJumpUrl) {
		this.operationJumpUrl = operationJumpUrl;
	}

	public String getOperationImage() {
		return operationImage;
	}

	public void setOperationImage(String operationImage) {
		this.operationImage = operationImage;
	}


	public String getTopRightJumpUrl() {
		return topRightJumpUrl;
	}

	public void setTopRightJumpUrl(String topRightJumpUrl) {
		this.topRightJumpUrl = topRightJumpUrl;
	}
}
