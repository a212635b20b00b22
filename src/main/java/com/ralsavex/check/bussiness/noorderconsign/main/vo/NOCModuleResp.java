/*
 * Generic wrapper pairing a module title with a list of T, so one class serves every module's item
 * type.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * A titled module of the no-order consign home data.
 */
@Keep
public class NOCModuleResp<T> {
    private String title;
    private List<T> data;

    public String getTitle() {
        return title;
    }

    public List<T> getData() {
        return data;
    }
}
