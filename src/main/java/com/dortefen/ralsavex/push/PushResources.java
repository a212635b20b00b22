/*
 * Holds fixed integer resource IDs for the small notification icon and the base banner
 * notification layout.
 */
package com.dortefen.ralsavex.push;

public final class PushResources {
    public static final class DrawableRes {
        public static final int icon_small_notification = 0x7f0802ca;
    }

    public static final class LayoutRes {
        public static final int notification_template_base_banner = 0x7f0c022a;
    }
}
