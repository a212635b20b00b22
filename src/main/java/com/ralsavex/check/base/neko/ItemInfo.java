/*
 * Pairs a view type with an item class; ItemFactory creates the class and passes the view type to
 * setStatus.
 */
package com.ralsavex.check.base.neko;

public class ItemInfo {
    private int viewType;
    private Class itemClass;

    public ItemInfo(int viewType, Class itemClass) {
        this.viewType = viewType;
        this.itemClass = itemClass;
    }

    public int getViewType() {
        return viewType;
    }

    public Class getItemClass() {
        return itemClass;
    }
}
