/*
 * Serializable holder for the result shown after payment: gift-pack window and share fields, a
 * success flag, the recipient's name, phone and address, and two jump URLs. Several pack fields
 * are public and have only setters here, so callers read them directly. getDetailAddress is the
 * only method that computes a value: it joins province, city and detail with spaces.
 */
package com.ralsavex.checkorder.base.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 支付完成信息
 * @className PayResultVo
 */
@Keep
public class PayResultVo implements Serializable{

	/*免单礼包*/
	private String addressName;
	/**
	 * addressName and addressDetail are separate from province, city and detail; getDetailAddress
	 * uses only the latter three.
	 */
	private String addressDetail;
	private int    packAmout;          //领取的包数

	public  String packWindowTitle;   //标题，eg：成功领取1个
	public  String packWindowPic;     //礼包图

	/**
	 * Kept as an int with a public field and a setter but no getter.
	 */
	public  int    packSharePoster;
	public  String packSharePosterPic;//礼包图
	public  String sharePackTitle;    //分享标题
	public  String sharePackPic;      //分享图片
	public String packUrl;                     //免单礼包跳转地址
	public String sharePackDetail;
	private int success;                       //免单礼包是否成功
	private String province;//地址-省
	private String city;//地址-城市
	private String detail;//齐全地址
	private String name;//领取人
	private String mobile;//领取人手机号

	/**
	 * Only the deprecated getter and the setter touch it.
	 */
	@Deprecated
	private String redirectUrl;// 废弃,不要再使用这个字段了 请使用jumpUrl
	/**
	 * Has a getter but no setter in this class.
	 */
	private String jumpUrl;

	public String getJumpUrl() {
		return jumpUrl;
	}

	@Deprecated
	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public int getPackAmout() {
		return packAmout;
	}

	public void setPackAmout(int packAmout) {
		this.packAmout = packAmout;
	}

	public String getPackUrl() {
		return packUrl;
	}

	public void setPackUrl(String packUrl) {
		this.packUrl = packUrl;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getSharePackTitle() {
		return sharePackTitle;
	}

	public void setSharePackTitle(String sharePackTitle) {
		this.sharePackTitle = sharePackTitle;
	}

	public String getSharePackPic() {
		return sharePackPic;
	}

	public void setSharePackPic(String sharePackPic) {
		this.sharePackPic = sharePackPic;
	}

	public void setPackWindowTitle(String packWindowTitle) {
		this.packWindowTitle = packWindowTitle;
	}

	public void setPackWindowPic(String packWindowPic) {
		this.packWindowPic = packWindowPic;
	}

	public void setPackSharePosterPic(String packSharePosterPic) {
		this.packSharePosterPic = packSharePosterPic;
	}

	public void setPackSharePoster(int packSharePoster) {
		this.packSharePoster = packSharePoster;
	}

	public String getSharePackDetail() {
		return sharePackDetail;
	}

	public void setSharePackDetail(String sharePackDetail) {
		this.sharePackDetail = sharePackDetail;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * With province "P", city "C" and detail "D" the result is "P C D". If province is null or
	 * empty, the result is "C D". City and detail are not checked, so a null value appears as the
	 * text null.
	 */
	public String getDetailAddress(){
		if (!TextUtils.isEmpty(province)) {
			return province + " " + city + " " + detail;

		}
		return city + " " + detail;
	}
}
