/*
 * Wraps the home top tabs, each a HomeTabItemVo with its own pendant.
 */
package com.ralsavex.check.bussiness.maintab.homev2.vo;

import android.support.annotation.Keep;
import java.util.List;

/**
 * 首页顶部Tab列表
 */
@Keep
public class HomeTabVo {
    private List<HomeTabItemVo> tabList;

    public List<HomeTabItemVo> getTabList() {
        return tabList;
    }
}
