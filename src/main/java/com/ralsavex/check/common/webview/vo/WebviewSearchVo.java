/*
 * Read-only bundle of four search strings: cateId, sortType, keyWorld and from. There are no
 * setters, and every field defaults to null.
 */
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

    /**
     * Sort type is a string, so any numeric meaning is decided by whoever reads it.
     */
    public String getSortType() {
        return sortType;
    }

    public String getKeyWorld() {
        return keyWorld;
    }

    public String getFrom() {
        return from;
    }
}
