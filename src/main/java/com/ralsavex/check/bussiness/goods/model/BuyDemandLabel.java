/*
 * Read-only label data. getSellers returns the held list itself, so every call gives back the same
 * list object.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;
import java.util.List;

/**
 * Buying-demand label of the goods detail: icon, title and seller avatar URLs.
 */
@Keep
public class BuyDemandLabel {

    private String icon;
    private String title;
    private List<String> sellers;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getSellers() {
        return sellers;
    }
}
