/*
 * Event carrying an optional cell, its row and an expanded height. The fragment posts the empty
 * form when the right list starts being dragged, and the activity stores the height it carries.
 */
package com.ralsavex.check.bussiness.category.event;

import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.check.bussiness.category.model.SubCateSet;

/**
 * 通知分类页收起子分类的事件
 */
public class SubCateSelectedEvent extends BaseEvent {
    /**
     * Defaults for the no-argument event: no cell, row -1, expandedHeight 0.
     */
    private SubCateSet.CellSet cellSet = null;
    private int row = -1;
    private int expandedHeight = 0;

    public SubCateSelectedEvent() {
    }

    public SubCateSelectedEvent(SubCateSet.CellSet cellSet, int row, int expandedHeight) {
        this.cellSet = cellSet;
        this.row = row;
        this.expandedHeight = expandedHeight;
    }

    public SubCateSet.CellSet getCellSet() {
        return cellSet;
    }

    public int getRow() {
        return row;
    }

    public int getExpandedHeight() {
        return expandedHeight;
    }
}
