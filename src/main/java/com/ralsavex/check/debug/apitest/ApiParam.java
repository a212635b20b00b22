/*
 * Name/value pair whose name is fixed at construction; only the value can change afterwards.
 */
package com.ralsavex.check.debug.apitest;

/**
 * 接口参数：名称和值
 */
public class ApiParam {
    private String name;
    private String value;

    /**
     * No null checks, so either argument may be null and is stored as is.
     */
    public ApiParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
