/*
 * One config row: a method path with its type, attribute and description strings, filled by
 * ConfigManager.parseEntry from the JSON keys "mp", "pt", "at" and "desc".
 */
package com.ralsavex.wormhole.model;

public class ConfigEntry {
    /**
     * Null when the JSON entry has no "mp" key.
     */
    private String methodPath;
    private String pathType;      // 入口类型
    private String attrType;      // 入口属性
    private String description;   // 业务描述

    public ConfigEntry() {
    }

    public String getMethodPath() {
        return methodPath;
    }

    public void setMethodPath(String methodPath) {
        this.methodPath = methodPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPathType() {
        return pathType;
    }

    public void setPathType(String pathType) {
        this.pathType = pathType;
    }

    public String getAttrType() {
        return attrType;
    }

    public void setAttrType(String attrType) {
        this.attrType = attrType;
    }

}
