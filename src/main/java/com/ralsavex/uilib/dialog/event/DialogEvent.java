/*
 * Carries one user action out of a dialog: a position code plus an optional string value or object
 * payload. The static factories fill in the matching fields. BaseDialogPresenter attaches the
 * hosting page before handing the event to callbacks.
 */
package com.ralsavex.uilib.dialog.event;

import com.ralsavex.uilib.dialog.page.DialogPage;

/**
 * 用户触发的动作，之后作为返回值进行返回
 */
public class DialogEvent {
    private DialogPage page;

    private Object data;
    /**
     * 点击焦点在弹窗的位置
     */
    public int position;
    /**
     * 带值的返回结果
     */
    private String value;

    /**
     * Each factory sets only its own fields, so value and data stay null unless the matching
     * factory is used.
     */
    public static DialogEvent ofPosition(int position) {
        DialogEvent result = new DialogEvent();
        result.position = position;
        return result;
    }

    public static DialogEvent ofValue(int position, String value) {
        DialogEvent result = new DialogEvent();
        result.position = position;
        result.value = value;
        return result;
    }

    public static DialogEvent ofData(int position, Object data) {
        DialogEvent result = new DialogEvent();
        result.position = position;
        result.data = data;
        return result;
    }

    public int getPosition() {
        return position;
    }

    public String getValue() {
        return value;
    }

    public Object getData() {
        return data;
    }



    public void setPage(DialogPage page) {
        this.page = page;
    }
}
