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

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
