/*
 * Abstract tab model supplying a label and a count for each tab.
 */
package com.ralsavex.check.base.view.tab;

public abstract class BaseTab {

    /**
     * 获取tab名字
     */
    public abstract String getTabName();

    /**
     * 获取tab数字
     */
    public abstract int getTabNum();
}
