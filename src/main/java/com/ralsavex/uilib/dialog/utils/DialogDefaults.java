/*
 * Static, mutable animation resource ids for dialogs. Any code can reassign them, and a new value
 * applies to whatever reads the field afterwards.
 */
package com.ralsavex.uilib.dialog.utils;

import com.ralsavex.uilib.R;

/**
 * Animations a dialog uses when its options leave them unset (0): per position, the content's
 * enter/exit animations (*EnterParent, *ExitParent), and the dimmed background's (enterAnim,
 * exitAnim); the default* values seed every dialog animation ("son" is the content, "parent"
 * the background).
 */
public final class DialogDefaults {

    /**
     * Bottom, top and middle each have an enter and an exit entry. The middle pair uses the same
     * resources as defaultShowSonAnim and defaultHideSonAnim, and enterAnim and exitAnim match the
     * default parent pair.
     */
    public static int bottomEnterParent = R.anim.slide_in_from_bottom;
    public static int bottomExitParent = R.anim.slide_out_to_bottom;
    public static int topEnterParent = R.anim.slide_in_from_top;
    public static int topExitParent = R.anim.slide_out_to_top;
    public static int middleEnterParent = R.anim.common_dialog_in;
    public static int middleExitParent = R.anim.common_dialog_out;
    public static int enterAnim = R.anim.popwindow_layout_alpha_in;
    public static int exitAnim = R.anim.popwindow_layout_alpha_out;

    public static int defaultShowSonAnim = R.anim.common_dialog_in;
    public static int defaultHideSonAnim = R.anim.common_dialog_out;
    public static int defaultShowParentAnim = R.anim.popwindow_layout_alpha_in;
    public static int defaultHideParentAnim = R.anim.popwindow_layout_alpha_out;

    private DialogDefaults() {
    }
}
