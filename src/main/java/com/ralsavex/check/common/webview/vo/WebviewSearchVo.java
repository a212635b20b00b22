package com.ralsavex.check.common.webview.vo;

/**
 * Search a page opens: category id, sort type, keyword and source.
 */
public class WebviewSearchVo {
    private String cateId;
    private String sortType;
    private String keyWorld;
    private String from;

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getKeyWorld() {
        return keyWorld;
    }

    public void setKeyWorld(String keyWorld) {
        this.keyWorld = keyWorld;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
