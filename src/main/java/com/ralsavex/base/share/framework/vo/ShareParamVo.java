/*
 * Serializable bag of share parameters: title, content, pictures, mini-program fields, plus a
 * nested ShareInfoBean and MiniAppShareVo. The mini-program kind is a string flag compared with
 * literals: "1" counts for every predicate, while "2" and "3" each count for only one of
 * isWxMiniApp and isWzMiniApp. isNeedCombine derives its answer from these flags and from empty
 * fields.
 */
package com.ralsavex.base.share.framework.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralsavex.base.share.vo.ShareInfoBean;

import java.io.Serializable;

public class ShareParamVo implements Serializable {
    /**
     * Fixed so instances serialized earlier still deserialize while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -5181276338130644139L;
    private String miniAppContent;
    private String miniAppTitle;
    private String miniPath;
    private String miniAppId;
    private String miniAppNickName;
    private String miniAppHeadPic;
    private String miniAppCircleTitle;
    /**
     * Kept as a string and tested by the predicates below; null or any unknown value makes them
     * all false.
     */
    private String isMiniApp;
    private String hide;
    private String infoFirstPic;
    private String title;
    private String content;
    private String smallPicUrl;
    private String miniQrCodePicUrl;
    private String wechatZonePic;
    private String infoId;

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Keep
    private ShareInfoBean shareInfo;

    public MiniAppShareVo getMiniAppShare() {
        return miniAppShare;
    }

    public void setMiniAppShare(MiniAppShareVo miniAppShare) {
        this.miniAppShare = miniAppShare;
    }

    private MiniAppShareVo miniAppShare;

    private boolean needCombine;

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

    //"1":小程序分享 ，"2" ： 微信小程序分享
    public boolean isMiniApp() {
        // The literal sits on the left, so a null flag simply gives false.
        return "1".equals(isMiniApp);
    }


    /**
     * True for "1" or "2"; "3" gives false.
     */
    public boolean isWxMiniApp() {
        //如果是微信小程序分享，那也需要构建小程序分享参数，isMiniApp不能仅以1作为判断
        return isMiniApp() || "2".equals(isMiniApp);
    }

    /**
     * True for "1" or "3"; for example "2" gives false.
     */
    public boolean isWzMiniApp() {
        return isMiniApp() || "3".equals(isMiniApp);
    }

    public boolean isHide() {
        // 0-不隐藏商品，1-隐藏商品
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

    /**
     * Computed on each call: true when isWzMiniApp holds, or the small picture URL or the title is
     * null or empty. Example: flag "2" with picture and title set gives false; the same with title
     * "" gives true.
     */
    public boolean isNeedCombine() {
        return isWzMiniApp() || TextUtils.isEmpty(getSmallPicUrl()) || TextUtils.isEmpty(getTitle());
    }

    public void setNeedCombine(boolean needCombine){
        this.needCombine = needCombine;
    }
}
