package com.ralsavex.base.notification;

import com.ralsavex.base.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationUtil {

    /**
     * 使用小图标
     */
    private static final int smallNotificationIcon = R.drawable.icon_small_notification;

    /**
     * 使用大图标
     */
    private static final int largeNotificationIcon = R.drawable.icon_large_notification;

    /**
     * The fallback uses the same drawable as largeNotificationIcon.
     */
    private static final int largeNotificationIconFallback = R.drawable.icon_large_notification;

    /**
     * Source retention: the annotation is only for compile-time checks and is dropped from the
     * class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelMode {

    }

}
