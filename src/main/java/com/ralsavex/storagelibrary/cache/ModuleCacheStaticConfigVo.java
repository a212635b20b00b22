/*
 * Holds static configuration strings and URLs that StaticConfigDataUtils fills from JSON through
 * Gson. Each JSON key matches a field name, not a getter name. StaticConfigDataUtils caches the
 * filled object in memory and serializes it back to its cache file. A field added here is
 * therefore read from and written to that file under its own name. Getters exist for most fields;
 * setters exist for only some of them.
 */
package com.ralsavex.storagelibrary.cache;

import android.support.annotation.Keep;

import java.util.List;

@Keep
@Deprecated
public class ModuleCacheStaticConfigVo {
    /**
     * Gson skips transient fields on both read and write, so these lists are never filled from the
     * JSON or saved to it.
     */
    private transient List<String> buyerPromptList;
    private transient List<String> sellerPromptList;
    private transient List<String> midPromptList;

    /**
     * The no-argument constructor lets Gson create instances. StaticConfigDataUtils also returns a
     * bare instance as its fallback, in which every getter returns null.
     */
    public ModuleCacheStaticConfigVo() {
    }

    /**
     * Gson matches names exactly by default, so the JSON key for this field starts with a capital
     * S.
     */
    private String SimilarInfoListUrl;
    private String buyerPrompt;
    private String sellerPrompt;
    private String midPrompt;
    private String descTips;
    private String publishGuideUrl;
    private String publishImageWording;
    //发布页图片权限表述
    private String pubMulImageWording;
    //发布页屏蔽好友权限描述
    private String pubBlockFriendsWord;
    //发布详细页权限描述
    private String pubPrivateSettingWording;
    //发布成功后,分享时的语句
    private String publishSubmitAction;
    //发布成功后 标题
    private String publishActionTitle;
    //发布成功后 说明
    private String publishActionExplain;
    /**
     * Flag-like values are kept as Strings. Gson reads a JSON true or a JSON number into its text
     * form, and callers must interpret that text.
     */
    private String showPublishInQueryTrade;
    private String sendGoodsTip;
    private String orderDialogVoAlerts;
    private String pubCateWording;
    /**
     * Read by getGoodsReportReason, but the JSON key is this field's name.
     */
    private String homeGoodsReportReason;
    private String nonOrderExpressUrl;
    private String freightUrl;
    private String freightTip;
    private String allowMobileTip;
    private String loginSlogan;
    private String friendMomentPrivacySettingTopWord;
    private String postPicsRegular;
    private String changeZhiMaMobileHelpUrl;
    /**
     * titleHintText and descHintText are exposed as getTitleHint and getDescHint; the JSON keys
     * keep the Text suffix.
     */
    private String titleHintText;
    private String descHintText;
    private String largeGoodsCate;
    private String showFootPrint;
    private String cateTabsSort;
    private String msgOpenTip;

    /**
     * descTips has a getter but no setter, so it can only come from JSON.
     */
    public String getDescTips() {
        return descTips;
    }

    public String getLoginSlogan() {
        return loginSlogan;
    }

    /**
     * Setters change only the in-memory object. The value reaches the cache file only when the
     * object is passed to saveStaticConfigVo.
     */
    public void setLoginSlogan(String loginSlogan) {
        this.loginSlogan = loginSlogan;
    }

    public String getChangeZhiMaMobileHelpUrl() {
        return changeZhiMaMobileHelpUrl;
    }

    public void setChangeZhiMaMobileHelpUrl(String changeZhiMaMobileHelpUrl) {
        this.changeZhiMaMobileHelpUrl = changeZhiMaMobileHelpUrl;
    }

    //非order交易详情快递地址
    public String getNonOrderExpressUrl() {
        return nonOrderExpressUrl;
    }

    //发布自己照片限制规则
    public String getPostPicsRegular() {
        return postPicsRegular;
    }

    // 发布页权限操作头部
    public String getFriendMomentPrivacySettingTopWord() {
        return friendMomentPrivacySettingTopWord;
    }

    public String getPubCateWording() {
        return pubCateWording;
    }

    //发布成功后 标题
    public String getPublishActionTitle() {
        return publishActionTitle;
    }

    //发布成功后 说明
    public String getPublishActionExplain() {
        return publishActionExplain;
    }

    //发布成功后,分享时的语句
    public String getPublishSubmitAction() {
        return publishSubmitAction;
    }

    public String getPublishGuideUrl() {
        return publishGuideUrl;
    }

    public String getPublishImageWording() {
        return publishImageWording;
    }

    //发布页屏蔽好友权限描述
    public String getPubBlockFriendsWord() {
        return pubBlockFriendsWord;
    }

    //发布页图片权限表述
    public String getPubMulImageWording() {
        return pubMulImageWording;
    }

    public String getSendGoodsTip() {
        return sendGoodsTip;
    }

    public String getOrderDialogVoAlerts() {
        return orderDialogVoAlerts;
    }

    /**
     * The method name differs from the field, so a rename here does not change the JSON key.
     */
    public String getGoodsReportReason() {
        return homeGoodsReportReason;
    }

    public String getAllowMobileTip() {
        return allowMobileTip;
    }

    /**
     * 添加运费的帮助页面
     */
    public String getFreightUrl() {
        return freightUrl;
    }

    /**
     * 添加运费的备注信息
     */
    public String getFreightTip() {
        return freightTip;
    }

    /**
     * 类似商品的h5的地址
     */
    public String getSimilarInfoListUrl() {
        return SimilarInfoListUrl;
    }

    /**
     * 大件商品
     */
    public String getLargeGoodsCate() {
        return largeGoodsCate;
    }

    public String getShowFootPrint() {
        return showFootPrint;
    }

    /**
     * Returns titleHintText; the field name is the key that Gson reads.
     */
    public String getTitleHint() {
        return titleHintText;
    }

    public String getDescHint() {
        return descHintText;
    }

    public String getShowPublishInQueryTrade() {
        return showPublishInQueryTrade;
    }

    /**
     * Only some fields have setters; fields without one can be changed only through JSON.
     */
    public void setPublishGuideUrl(String publishGuideUrl) {
        this.publishGuideUrl = publishGuideUrl;
    }

    public void setPublishImageWording(String publishImageWording) {
        this.publishImageWording = publishImageWording;
    }

    public void setPubBlockFriendsWord(String pubBlockFriendsWord) {
        this.pubBlockFriendsWord = pubBlockFriendsWord;
    }

    public void setPubMulImageWording(String pubMulImageWording) {
        this.pubMulImageWording = pubMulImageWording;
    }

    public void setPublishSubmitAction(String publishSubmitAction) {
        this.publishSubmitAction = publishSubmitAction;
    }

    public void setPublishActionTitle(String publishActionTitle) {
        this.publishActionTitle = publishActionTitle;
    }

    public void setPublishActionExplain(String publishActionExplain) {
        this.publishActionExplain = publishActionExplain;
    }

    public String getPubPrivateSettingWording() {
        return pubPrivateSettingWording;
    }

    public String getCateTabsSort() {
        return cateTabsSort;
    }

    /**
     * Returns the raw prompt string, exactly as read from the JSON.
     */
    public String getBuyerPrompt() {
        return buyerPrompt;
    }

    public String getSellerPrompt() {
        return sellerPrompt;
    }

    public String getMidPrompt() {
        return midPrompt;
    }

    public String getMsgOpenTip() {
        return msgOpenTip;
    }

}
