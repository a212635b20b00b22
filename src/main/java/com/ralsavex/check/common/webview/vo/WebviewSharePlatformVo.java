/*
 * Gathers what one share needs: the target platform, its text, picture and link, a log parameter,
 * a callback, toast settings, and two nested objects from the share module (ShareParamVo and
 * GoodsShareBean). Only jsCallback has a setter, so it is the one field code can replace after the
 * object is filled.
 */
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
    /**
     * Primitive flag that reads false when absent, whether or not successToast holds a text.
     */
    private boolean needShowToast;
    private String successToast;
    /**
     * Either nested object may be null, and the getters return them without copying.
     */
    private ShareParamVo shareParamVo;
    private GoodsShareBean goodsDetailVo;

    public String getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getUrl() {
        return url;
    }

    public String getLogParam() {
        return logParam;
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

    public String getSuccessToast() {
        return successToast;
    }

    public ShareParamVo getShareParamVo() {
        return shareParamVo;
    }

    public GoodsShareBean getGoodsDetailVo() {
        return goodsDetailVo;
    }
}
