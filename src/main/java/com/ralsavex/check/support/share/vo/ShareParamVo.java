/*
 * Serializable bag of share parameters, mostly mini-app settings and per-platform titles, images
 * and flags. String flags become booleans through the is-methods: the isMiniApp code picks which
 * WeChat targets get mini-app sharing, hide marks hiding, and isNeedCombine derives whether an
 * image must be combined. ShareController reads the mini-app fields and flags when building WeChat
 * content.
 */
package com.ralsavex.check.support.share.vo;

import android.text.TextUtils;

import java.io.Serializable;

public class ShareParamVo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -5181276338130644139L;

    //小程序分享相关
    private String isMiniApp;                 //是否是小程序分享
    private String miniAppId;                 //小程序id
    private String miniPath;                	  //小程序路径
    private String miniQrCodePicUrl;          //小程序页面二维码图片地址
    private String miniAppTitle;              //小程序分享标题
    private String miniAppContent;            //小程序描述
    private String miniAppNickName;           //小程序分享者昵称
    private String miniAppHeadPic;              //小程序分享者头像
    private String wechatZonePic;              //微信朋友圈分享图
    private String miniAppCircleTitle;         //微信朋友圈分享标题
    private String infoFirstPic;                  //默认分享图
    private String title;                         //其他平台分享标题

    private String content;                       //其他平台分享内容
    private String smallPicUrl;                   //普通分享和其他平台分享图
    private String hide;                          //0不隐藏 1隐藏
    private String infoId;                        //详情id

    private boolean needCombine;                  //是否合成图片

    /**
     * Serialization succeeds only if this nested value is Serializable or null; otherwise
     * writeObject throws NotSerializableException.
     */
    private MiniAppShareVo miniAppShare;

    public MiniAppShareVo getMiniAppShare() {
        return miniAppShare;
    }

    public void setMiniAppShare(MiniAppShareVo miniAppShare) {
        this.miniAppShare = miniAppShare;
    }

    public String getWechatZonePic() {
        return wechatZonePic;
    }

    public void setWechatZonePic(String wechatZonePic) {
        this.wechatZonePic = wechatZonePic;
    }

    public String getMiniAppCircleTitle() {
        return miniAppCircleTitle;
    }

    public void setMiniAppCircleTitle(String miniAppCircleTitle) {
        this.miniAppCircleTitle = miniAppCircleTitle;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        // Written by ShareController.setShareParam with the detail id it is given.
        this.infoId = infoId;
    }

    public String getMiniQrCodePicUrl() {
        return miniQrCodePicUrl;
    }

    public void setMiniQrCodePicUrl(String miniQrCodePicUrl) {
        this.miniQrCodePicUrl = miniQrCodePicUrl;
    }

    public String getIsMiniApp() {
        return isMiniApp;
    }

    public void setIsMiniApp(String isMiniApp) {
        this.isMiniApp = isMiniApp;
    }

    /**
     * "1" means mini-app sharing for both targets; null or any other value gives false.
     */
    public boolean isMiniApp() {
        return "1".equals(isMiniApp);
    }

    /**
     * True for "1" or "2"; ShareController passes it as the first mini-app flag of
     * WeixinShareContent.setParams.
     */
    public boolean isWxMiniApp() {
        return isMiniApp() || "2".equals(isMiniApp);
    }

    /**
     * True for "1" or "3"; it is the second setParams flag and also forces isNeedCombine to true.
     */
    public boolean isWzMiniApp() {
        return isMiniApp() || "3".equals(isMiniApp);
    }

    /**
     * Only "1" hides; "0", null or anything else does not.
     */
    public boolean isHide() {
        return "1".equals(hide);
    }

    public String getHide() {
        return hide;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }

    public String getInfoFirstPic() {
        return infoFirstPic;
    }

    public void setInfoFirstPic(String infoFirstPic) {
        this.infoFirstPic = infoFirstPic;
    }

    public String getMiniAppHeadPic() {
        return miniAppHeadPic;
    }

    public void setMiniAppHeadPic(String miniAppHeadPic) {
        this.miniAppHeadPic = miniAppHeadPic;
    }

    public String getMiniAppContent() {
        return miniAppContent;
    }

    public void setMiniAppContent(String miniAppContent) {
        this.miniAppContent = miniAppContent;
    }

    public String getMiniAppTitle() {
        return miniAppTitle;
    }

    public void setMiniAppTitle(String miniAppTitle) {
        this.miniAppTitle = miniAppTitle;
    }

    public String getMiniAppNickName() {
        return miniAppNickName;
    }

    public void setMiniAppNickName(String miniAppNickName) {
        this.miniAppNickName = miniAppNickName;
    }

    public String getMiniPath() {
        return miniPath;
    }

    public void setMiniPath(String miniPath) {
        this.miniPath = miniPath;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public boolean isNeedCombine() {
        // Computed on every call: true when isWzMiniApp holds or the small picture URL or title is
        // null or empty. With isMiniApp "2", a picture and a title it is false; clearing the title
        // makes it true.
        return isWzMiniApp() || TextUtils.isEmpty(getSmallPicUrl()) || TextUtils.isEmpty(getTitle());
    }

    public void setNeedCombine(boolean needCombine) {
        this.needCombine = needCombine;
    }

}
