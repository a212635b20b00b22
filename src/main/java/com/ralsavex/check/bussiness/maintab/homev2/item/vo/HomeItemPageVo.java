/*
 * Holds the ordered modules of one home tab page, exposed through a single getter.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.vo;

import android.support.annotation.Keep;
import java.util.List;

/**
 * 首页一个Tab的模块列表
 */
@Keep
public class HomeItemPageVo {
    private List<HomeItemModuleVo> moduleList;

    public List<HomeItemModuleVo> getModuleList() {
        return moduleList;
    }
}
