/*
 * Describes one home top tab as a BaseTab that carries its id, its name and an optional pendant.
 */
package com.ralsavex.check.bussiness.maintab.homev2.vo;

import android.support.annotation.Keep;
import com.ralsavex.check.base.view.tab.BaseTab;

/**
 * 首页顶部Tab：id、名称和挂件
 */
@Keep
public class HomeTabItemVo extends BaseTab {
    private String tabId;
    private String tabName;
    /**
     * HomeItemPendantView.setData accepts a null pendant and then hides itself.
     */
    private HomePendantVo pendant;

    public String getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public HomePendantVo getPendant() {
        return pendant;
    }

    /** No badge number on this tab. */
    @Override
    public int getTabNum() {
        return 0;
    }
}
