/*
 * One selectable value of a goods parameter: id, display name, the user's selection flag and an
 * internal position id. Only the selection and the position can be changed from code; id and name
 * are never assigned in this class.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo;

import android.support.annotation.Keep;

/**
 * One value of a goods parameter; _inner_id keeps its position in the server list so the
 * values can be sorted back into that order.
 */
@Keep
public class SHBasicInfoParamItemVo {
    private String id;
    private String name;
    private boolean selected;
    private String _inner_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String get_inner_id() {
        return _inner_id;
    }

    /**
     * The position is stored as text, e.g. index 3 becomes "3".
     */
    public void set_inner_id(int innerId) {
        this._inner_id = String.valueOf(innerId);
    }
}
