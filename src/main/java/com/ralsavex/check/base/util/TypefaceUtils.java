/*
 * Sets one extra-bold font from the app assets on TextViews. The font is loaded once, when the
 * class is first used, and shared across all calls.
 */
package com.ralsavex.check.base.util;

import android.graphics.Typeface;
import android.widget.TextView;

import com.ralsavex.util.device.AppUtils;

public class TypefaceUtils {

    /**
     * Loaded during class initialization, so the app context must be available before the first
     * call, or class loading fails.
     */
    private static final Typeface extraBoldTypeface = Typeface.createFromAsset(AppUtils.getAppProvider().getContext().getAssets(), "fonts/akrobat_extrabold_woff.ttf");

    /**
     * 设置类型为 extra bold
     *
     * @param textView
     */
    public static void applyExtraBoldTypeface(TextView textView) {
        if (textView != null) {
            textView.setTypeface(extraBoldTypeface);
        }
    }
}
