/*
 * Holds the extended content of a system message: a sub-type that chooses default, text,
 * large-image or small-image display, the detail image URL and size, detail title and text, a
 * group ID, a show count and jump data. Two nested holders carry goods and chat values. Only
 * groupId has a setter on the outer class; every other outer field is read-only through getters.
 */
package com.ralsavex.check.bussiness.message.business.sysmsg.vo;

import android.support.annotation.Keep;

/**
 * Function:系统消息扩展内容业务类
 *
 */
@Keep
public class SystemMsgExtendVo {
	/**
	 * 默认系统消息分组ID
	 */
	public static final String DEFAULT_GROUP_ID = "100";
	/**
	 * 小图
	 */
	public static final int SUBTYPE_IMAGE_SMALL = 3;
	/**
	 * 大图
	 */
	public static final int SUBTYPE_IMAGE_LARGE = 2;
	/**
	 * 文字类型
	 */
	public static final int SUBTYPE_TEXT = 1;
	/**
	 * 默认类型
	 */
	public static final int SUBTYPE_DEFAULT = 0;
	/**
	 * 扩展内容类型
	 */
	private int subType;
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
	 * 详情标题
	 */
	private String subTitle;
	/**
	 * 系统消息分组ID 默认：100
	 */
	private String groupId;
	/**
	 * 详情内容
	 */
	private String subContent;
	/**
	 * 累计展示次数
	 */
	private int showCount;
	/**
	 * 跳转类型
	 */
	private int jumpType;
	/**
	 * 跳转模块
	 */
	private String jumpKey;
	/**
	 * 跳转值
	 */
	private Object jumpValue;

	private String routerUrl;

	public int getSubType() {
		return subType;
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

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getSubContent() {
		return subContent;
	}


	public int getShowCount() {
		return showCount;
	}

	public String getJumpKey() {
		return jumpKey;
	}

	/**
	 * Typed as Object, so callers must check its runtime type before casting or converting it.
	 */
	public Object getJumpValue() {
		return jumpValue;
	}

	/**
	 * 是否是支持的消息类型
	 *
	 * @return true支持 false不支持
	 */
	public boolean isSupported() {
		// Accepts only the closed range 0 to 3, from SUBTYPE_DEFAULT through SUBTYPE_IMAGE_SMALL.
		// For example, 2 (large image) passes, while -1 or 4 fail. A new sub-type above 3 is
		// reported unsupported unless this bound is widened.
		return subType >= SUBTYPE_DEFAULT && subType <= SUBTYPE_IMAGE_SMALL;
	}

	/**
	 * Mutable holder pairing an info ID with a metric string; its fields are package-private, so
	 * same-package code can also set them directly.
	 */
	@Keep
	public static class GoodsInfoValue {
		String infoId;
		String metric;

		public String getInfoId() {
			return infoId;
		}

		public void setInfoId(String infoId) {
			this.infoId = infoId;
		}

		public String getMetric() {
			return metric;
		}

		public void setMetric(String metric) {
			this.metric = metric;
		}
	}

	/**
	 * Chat target data: peer uid, nickname, avatar image and info ID.
	 */
	@Keep
	public static class ChatValue {
		String toUid;
		String nickName;
		String headImg;
		String infoId;

		public String getToUid() {
			return toUid;
		}

		public void setToUid(String toUid) {
			this.toUid = toUid;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		/**
		 * The accessor pair is named HedImg while the field is headImg, so searching or renaming
		 * by either name alone will miss the other.
		 */
		public String getHedImg() {
			return headImg;
		}

		public void setHedImg(String headImg) {
			this.headImg = headImg;
		}

		public String getInfoId() {
			return infoId;
		}

		public void setInfoId(String infoId) {
			this.infoId = infoId;
		}

		public boolean isValid() {
			// infoId is not required. Only null is checked, so empty strings for uid, nickname or
			// avatar still count as valid.
			return toUid != null && nickName != null && headImg != null;
		}
	}
}
