package com.ralsavex.check.support.share.vo;

/**
 * WeChat mini-program to share instead of a web page: app id, page path, card title, text and
 * picture.
 */
public class MiniAppShareVo {
    private String appId;
    private String path;
    private String title;
    private String content;
    private String pic;

    public String getAppId() {
        return appId;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }
}
