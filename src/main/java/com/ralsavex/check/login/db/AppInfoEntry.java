/*
 * Plain mutable row object with a key, a value and five spare string columns, reserve1 to
 * reserve5. The no-argument constructor leaves every field null. The two-argument constructor
 * fills only key and value. The full constructor sets every column in declaration order.
 */
package com.ralsavex.check.login.db;

/**
 * One key/value row of the APP_INFO table.
 */
public class AppInfoEntry {

    private String key;
    private String value;
    /**
     * Spare columns that have no meaning inside this class; they are stored and returned
     * untouched.
     */
    private String reserve1;
    private String reserve2;
    private String reserve3;
    private String reserve4;
    private String reserve5;

    public AppInfoEntry() {
    }

    public AppInfoEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Argument order matches field order. Every argument is a String, so swapping two of them
     * compiles without any warning.
     */
    public AppInfoEntry(String key, String value, String reserve1, String reserve2, String reserve3, String reserve4, String reserve5) {
        this.key = key;
        this.value = value;
        this.reserve1 = reserve1;
        this.reserve2 = reserve2;
        this.reserve3 = reserve3;
        this.reserve4 = reserve4;
        this.reserve5 = reserve5;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getReserve3() {
        return reserve3;
    }

    public void setReserve3(String reserve3) {
        this.reserve3 = reserve3;
    }

    public String getReserve4() {
        return reserve4;
    }

    public void setReserve4(String reserve4) {
        this.reserve4 = reserve4;
    }

    public String getReserve5() {
        return reserve5;
    }

    public void setReserve5(String reserve5) {
        this.reserve5 = reserve5;
    }
}
