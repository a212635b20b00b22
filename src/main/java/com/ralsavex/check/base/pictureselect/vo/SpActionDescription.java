/*
 * Describes one change to a picked-picture list by the index added or deleted; each index stays -1
 * when unset.
 */
package com.ralsavex.check.base.pictureselect.vo;

import android.support.annotation.Keep;

/**
 * 存放与pictureselect相关的一些对象变化数据，会有很多变量
 */
@Keep
public class SpActionDescription extends BaseActionDescription{
    private int addPosition = -1;  // 动作变化的坐标点，一般来说应该只有一个
    private int deletePosition = -1;

    public int getAddPosition() {
        return addPosition;
    }

    public void setAddPosition(int addPosition) {
        this.addPosition = addPosition;
    }

    public int getDeletePosition() {
        return deletePosition;
    }

    public void setDeletePosition(int deletePosition) {
        this.deletePosition = deletePosition;
    }

    public int getModifyPosition() {
        // Add wins over delete when both are set, and -1 means no single position changed.
        if (getAddPosition() >= 0) {
            return getAddPosition();
        }
        if (getDeletePosition() >= 0) {
            return getDeletePosition();
        }
        return -1;
    }
}
