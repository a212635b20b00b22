/*
 * One answer choice of a condition question, with an id, an optionId, a label, a description and
 * whether the user picked it. Only the selected flag is writable; the other fields are never
 * assigned in this class.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.state.vo;

import android.support.annotation.Keep;

/**
 * One option of a questionnaire row; selected holds the user's choice.
 */
@Keep
public class SHStateOptionVo {
    private String id;
    private String optionId;
    private String name;
    private String desc;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Nothing here clears the other options of the same row; a single choice has to be kept by the
     * caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
