/*
 * Applies one bundled extra bold typeface to text views.
 */
package com.ralsavex.checkorder.util;

import android.graphics.Typeface;
import android.widget.TextView;

import com.ralsavex.checkorder.config.ApiConfig;

/**
 * 字体
 */
public class FontUtil {

    /**
     * Loaded once at class initialization from ApiConfig's context, so that context must exist
     * before this class is first used; every view then shares this instance.
     */
    private static final Typeface extraBoldTypeface = Typeface.createFromAsset(
            ApiConfig.getContext().getAssets(), "fonts/akrobat_extrabold_woff.ttf");

    /**
     * Set extra bold font
     *
     * @param tv textView
     */
    public static void applyExtraBoldFont(TextView tv) {
        // A null view is ignored.
        if (tv != null) {
            tv.setTypeface(extraBoldTypeface);
        }
    }

}
