/*
 * Integer codes for the search sort orders, plus a check that decides whether a sort value is
 * accepted.
 */
package com.ralsavex.check.bussiness.search.vo;

import com.dortefen.ralsavex.lib.log.core.Logger;

public class SortTypes {

    public static final int TYPE_HOT = 1; // 热门排序
    public static final int TYPE_PRICE = 2; // 价格排序
    public static final int TYPE_NEWEST = 3; // 发售时间/上架时间排序

    /**
     * Only TYPE_HOT and TYPE_PRICE pass. Any other value, including TYPE_NEWEST (3), is logged and
     * returns false.
     */
    public static boolean isValid(int sort) {
        switch (sort) {
            case TYPE_HOT:
            case TYPE_PRICE:
                return true;
        }
        Logger.d("invalide sort type:%d", sort);
        return false;
    }
}
