package com.ralsavex.uilib;

public class UiLibConstants {
    /**
     * Text colour of the bottom select menu's cancel button; the default -1 keeps the layout's
     * colour. It is a mutable static, not a constant.
     */
    public static int menuCancelTextColor = -1;
}
