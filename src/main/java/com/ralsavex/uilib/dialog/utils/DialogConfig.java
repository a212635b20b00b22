/*
 * Holds static, mutable flags read by the dialog framework; the class cannot be instantiated.
 */
package com.ralsavex.uilib.dialog.utils;

/**
 * Global switches of the dialog framework.
 */
public final class DialogConfig {

    /**
     * Whether a dialog's root view draws on a hardware layer while it shows.
     */
    public static boolean hardwareLayerEnabled = true;

    private DialogConfig() {
    }
}
