/*
 * Declares one access point to the app environment: its contexts, resources such as colors,
 * dimensions, strings and drawables, app metadata, storage directory paths, the top activity and
 * notification settings. Both context getters are annotated never to return null, and getColor's
 * result is a packed color int, as its @ColorInt annotation states.
 */
package com.ralsavex.util.interf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import java.util.List;

public interface ColorResolver {

    @NonNull
    Context getContext();

    @ColorInt
    int getColor(int id);

    float getDimension(int id);

    boolean isActivityInvalid(Activity activity);

    String getAppVersion();

    String getSign();

    String getSdDirPath();

    String getCacheDirPath();

    String getChannel();

    String getAppName();

    @NonNull
    Context getApplicationContext();

    String getFormattedString(int resId, Object... formatArgs);

    Drawable getDrawable(int resId);

    String getCacheDirPathWithFallback();

    List<String> getDisabledNotificationChannels();

    Activity getTopActivity();

    boolean areNotificationsEnabled();

    String getString(int resId);

    boolean isNotificationChannelEnabled(String channelId);
}
