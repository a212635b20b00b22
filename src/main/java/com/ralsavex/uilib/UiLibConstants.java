package com.ralsavex.uilib;

public class UiLibConstants {
    /**
     * Sentinel for an int that has not been set. It is a mutable static, not a constant.
     */
    public static int unsetValue = -1;
}
