/*
 * Flattens one SystemMessageVo from the IM SDK database layer into a view model for a single row
 * of the system-message list. The constructor copies every field once. It converts id, type, time,
 * read status, show count, sub-type and image sizes through the shared number parser into
 * primitives, and copies the text fields as they are. The getters then only read these copies. Two
 * static helpers decide whether a row is treated as absent and whether it can be tapped, and both
 * accept a null row.
 */
package com.ralsavex.check.bussiness.message.business.sysmsg.vo;

import android.support.annotation.Keep;

import com.ralsavex.im.sdk.db.bean.SystemMessageVo;
import com.ralsavex.util.device.AppUtils;

/**
 * Function: 系统消息通知列表单级视图数据业务类
 */
@Keep
public class SystemMsgListVo {
	/**
	 * 系统消息实体数据
	 */
	private SystemMessageVo systemMsg;

	/**
	 * 消息ID
	 */
	private long msgId;
	/**
	 * 消息类型
	 */
	private int type;
	/**
	 * 消息时间
	 */
	private long time;
	/**
	 * 阅读状态
	 */
	private int readStatus;
	/**
	 * 消息提示
	 */
	private String originalContent;
	/**
	 * 封面图片
	 */
	private String coverSrc;
	/**
	 * 累计展示次数
	 */
	private int showCount;
	/**
	 * 跳转类型
	 */
	private String jumpType;
	/**
	 * 跳转模块
	 */
	private String jumpKey;
	/**
	 * 跳转值
	 */
	private String jumpValue;
	/**
	 * 详情标题
	 */
	private String subTitle;
	/**
	 * 详情内容
	 */
	private String subContent;
	/**
	 * 详情图片Url
	 */
	private String subImage;
	/**
	 * 详情图片宽度
	 */
	private int subImageWidth;
	/**
	 * 详情图片高度
	 */
	private int subImageHeight;
	/**
	 * 详情跳转router 消息数据
	 */
	private String routerUrl;
	/**
	 * 扩展内容类型
	 */
	private int subType;
	/**
	 * 业务code标识
	 */
	private String businessCode;

	/**
	 * A null argument leaves every field at its Java default (0 or null) and systemMsg stays null,
	 * which isNull later detects.
	 */
	public SystemMsgListVo(SystemMessageVo systemMsg) {
		this.systemMsg = systemMsg;
		if (this.systemMsg != null) {
			this.systemMsg = new SystemMessageVo();
			// Parsed once here so the getters return primitives and never parse again.
			msgId = AppUtils.getNumberParser().unboxLong(systemMsg.getMsgId());
			type = AppUtils.getNumberParser().toInt(systemMsg.getType());
			time = AppUtils.getNumberParser().unboxLong(systemMsg.getTime());
			readStatus = AppUtils.getNumberParser().toInt(systemMsg.getReadStatus());
			originalContent = systemMsg.getOriginalContent();
			coverSrc = systemMsg.getCoverSrc();
			showCount = AppUtils.getNumberParser().toInt(systemMsg.getShowCount());
			subType = AppUtils.getNumberParser().toInt(systemMsg.getSubType());
			// The jump and detail fields are copied unchanged. jumpType stays a String here, while
			// SystemMsgExtendVo holds its jumpType as an int.
			jumpType = systemMsg.getJumpType();
			jumpKey = systemMsg.getJumpKey();
			jumpValue = systemMsg.getJumpValue();
			subTitle = systemMsg.getSubTitle();
			subContent = systemMsg.getSubContent();
			subImage = systemMsg.getSubImage();
			subImageWidth = AppUtils.getNumberParser().toInt(systemMsg.getSubImageWidth());
			subImageHeight = AppUtils.getNumberParser().toInt(systemMsg.getSubImageHeight());
			routerUrl = systemMsg.getRouterUrl();
			businessCode = systemMsg.getBusinessCode();
		}
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public int getSubType() {
		return subType;
	}

	public long getMsgId() {
		return msgId;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public String getOriginalContent() {
		return originalContent;
	}

	public String getCoverSrc() {

		return coverSrc;
	}


	public int getShowCount() {
		return showCount;
	}

	public String getJumpType() {
		return jumpType;
	}

	public String getJumpKey() {return jumpKey;}

	public String getJumpValue() {
		return jumpValue;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getSubContent() {
		return subContent;
	}

	public String getSubImage() {
		return subImage;
	}

	public int getSubImageWidth() {
		return subImageWidth;
	}

	public int getSubImageHeight() {
		return subImageHeight;
	}

	public String getRouterUrl() {
		return routerUrl;
	}

	public SystemMessageVo getSystemMsg() {
		return systemMsg;
	}

	/**
	 * 对象是否无效
	 *
	 * @return true, 对象无效，false对象有效
	 */
	public static boolean isNull(SystemMsgListVo vo) {
		// A row counts as absent when it is null itself or was built from a null SystemMessageVo.
		return vo == null || vo.getSystemMsg() == null;
	}

	/**
	 * 对象是否可点击
	 *
	 * @return true, 对象可点击，false对象不可点击
	 */
	public static boolean isClickable(SystemMsgListVo vo) {
		// Clickable needs a present row and at least one target: a non-empty jumpKey or a
		// non-empty routerUrl. For example, a null jumpKey with a routerUrl set still yields true.
		return !isNull(vo) && (!AppUtils.getToolUtils().isEmpty(vo.getJumpKey(), false) || !AppUtils.getToolUtils().isEmpty(vo.getRouterUrl(), false));
	}
}
