package com.ralsavex.check.common.webview.vo;

import com.ralsavex.check.support.share.vo.ShareController.GoodsShareBean;
import com.ralsavex.check.support.share.vo.ShareParamVo;

/**
 * Share to one platform a page asks for ("weixin", "weixin_zone", "qq", "q_zone", "sina_weibo",
 * "copy_link"), with its content, log parameter, JS callback and success toast.
 */
public class WebviewSharePlatformVo {
    private String platform;
    private String title;
    private String content;
    private String picPath;
    private String url;
    private String logParam;
    private String jsCallback;
    private boolean needShowToast;
    private String successToast;
    private ShareParamVo shareParamVo;
    private GoodsShareBean goodsDetailVo;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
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

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogParam() {
        return logParam;
    }

    public void setLogParam(String logParam) {
        this.logParam = logParam;
    }

    public String getJsCallback() {
        return jsCallback;
    }

    public void setJsCallback(String jsCallback) {
        this.jsCallback = jsCallback;
    }

    public boolean isNeedShowToast() {
        return needShowToast;
    }

    public void setNeedShowToast(boolean needShowToast) {
        this.needShowToast = needShowToast;
    }

    public String getSuccessToast() {
        return successToast;
    }

    public void setSuccessToast(String successToast) {
        this.successToast = successToast;
    }

    public ShareParamVo getShareParamVo() {
        return shareParamVo;
    }

    public void setShareParamVo(ShareParamVo shareParamVo) {
        this.shareParamVo = shareParamVo;
    }

    public GoodsShareBean getGoodsDetailVo() {
        return goodsDetailVo;
    }

    public void setGoodsDetailVo(GoodsShareBean goodsDetailVo) {
        this.goodsDetailVo = goodsDetailVo;
    }
}
