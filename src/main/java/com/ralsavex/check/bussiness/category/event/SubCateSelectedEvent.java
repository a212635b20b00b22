package com.ralsavex.check.bussiness.category.event;

import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.check.bussiness.category.model.SubCateSet;

/**
 * 通知分类页收起子分类的事件
 */
public class SubCateSelectedEvent extends BaseEvent {
    /**
     * Defaults for the no-argument event: no cell, row -1, subPos 0.
     */
    private SubCateSet.CellSet cellSet = null;
    private int row = -1;
    private int subPos = 0;

    /**
     * The empty event is posted when the right-hand list starts being dragged.
     */
    public SubCateSelectedEvent() {
    }

    public SubCateSelectedEvent(SubCateSet.CellSet cellSet, int row, int subPos) {
        this.cellSet = cellSet;
        this.row = row;
        this.subPos = subPos;
    }

    public SubCateSet.CellSet getCellSet() {
        return cellSet;
    }

    public int getRow() {
        return row;
    }

    public int getSubPos() {
        return subPos;
    }
}
