/*
 * Describes one change in the picked-picture list for observers: the index that was added or
 * deleted, with -1 meaning the index is not set. The token comes from the base class.
 */
package com.ralsavex.check.common.pictureselect.vo;

import android.support.annotation.Keep;

/**
 * 选中照片的观察者变化数据描述
 *
 */
@Keep
public class SpActionDescription extends BaseActionDescription {
    private int addPosition = -1;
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

    /**
     * An add wins when both are set: add 2 with delete 0 gives 2; -1 when neither is set.
     */
    public int getModifyPosition() {
        if (getAddPosition() >= 0) {
            return getAddPosition();
        }

        if (getDeletePosition() >= 0) {
            return getDeletePosition();
        }

        return -1;
    }
}
