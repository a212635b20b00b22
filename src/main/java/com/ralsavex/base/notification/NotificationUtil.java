package com.ralsavex.base.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralsavex.base.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationUtil {

    /** Channel for silent progress (downloads). */
    public static final int CHANNEL_PROGRESS = 2;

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

    /**
     * A builder with the app icons on the channel of the given mode (CHANNEL_PROGRESS is the
     * silent progress channel, anything else the default one).
     */
    public static NotificationCompat.Builder buildNotification(Context context, @ChannelMode int mode) {
        String channelId = mode == CHANNEL_PROGRESS ? "progress" : "default";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, channelId,
                        mode == CHANNEL_PROGRESS ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallNotificationIcon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeNotificationIcon));
        if (mode == CHANNEL_PROGRESS) {
            builder.setOnlyAlertOnce(true);
        }
        return builder;
    }

    /**
     * OPPO phones show a progress notification's text badly, so callers leave it out there.
     */
    public static boolean isOppoDevice() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("oppo");
    }

    /**
     * Posts the notification; a failure of the system service is swallowed.
     */
    public static void notifySafely(NotificationManager manager, int id, Notification notification) {
        if (manager == null || notification == null) {
            return;
        }
        try {
            manager.notify(id, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
