/*
 * Static factories that map a ToastStyle to a CroutonDisplay businessId and a fixed 2000 ms
 * duration, returning a display the caller still has to show. Styles are matched by reference
 * against the ToastStyle constants, which matters because several of those constants hold
 * identical settings.
 */
package com.ralsavex.check.support.ui.toast;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.ralsavex.util.device.AppUtils;

/**
 * 调用入口
 */
public final class ToastMaker {

    private Activity activity;
    private View customView;
    private FrameLayout croutonView;
    private CharSequence text;
    private Animation inAnimation;
    private Animation outAnimation;
    private Configuration configuration;
    private ToastStyle style;
    private View.OnClickListener onClickListener;
    private LifecycleCallback lifecycleCallback;
    private ViewGroup viewGroup;

    /**
     * 展示Toast
     *
     * @param context  Activity context
     * @param text     需要显示的文字
     * @param style    独立存在的Toast的style
     * @return {@link CroutonDisplay} 该实例需要手动调用show显示Toast
     */
    @Deprecated
    public static CroutonDisplay makeWithContext(
            Context context,
            CharSequence text,
            ToastStyle style) {

        // Only SUCCESS, FAILURE and NONE are mapped here; every other style, including
        // NET_FAILURE, HONEY_BEE and null, becomes code 3. So makeWithContext(ctx, text,
        // ToastStyle.HONEY_BEE) gets the alert icon rather than the bee layout.
        if (style == ToastStyle.SUCCESS) {
            return CroutonDisplay.makeWithDuration(context, text, 2000, 1);
        } else if (style == ToastStyle.FAILURE) {
            return CroutonDisplay.makeWithDuration(context, text, 2000, 2);
        } else if (style == ToastStyle.NONE) {
            return CroutonDisplay.makeWithDuration(context, text, 2000, 4);
        } else {
            return CroutonDisplay.makeWithDuration(context, text, 2000, 3);
        }
    }

    /**
     * 展示Toast
     *
     * @param text  需要显示的文字
     * @param style 独立存在的Toast的style
     * @return {@link CroutonDisplay} 该实例需要手动调用show显示Toast
     */
    public static CroutonDisplay make(CharSequence text, ToastStyle style) {

        // Uses the application context from AppUtils. Mapping: SUCCESS 1, FAILURE 2, NONE 4,
        // NET_FAILURE 5, HONEY_BEE 6, and any other style, null included, 3.
        if (style == ToastStyle.SUCCESS) {
            return CroutonDisplay.makeWithDuration(AppUtils.getAppProvider().getApplicationContext(), text, 2000, 1);
        } else if (style == ToastStyle.FAILURE) {
            return CroutonDisplay.makeWithDuration(AppUtils.getAppProvider().getApplicationContext(), text, 2000, 2);
        } else if (style == ToastStyle.NONE) {
            return CroutonDisplay.makeWithDuration(AppUtils.getAppProvider().getApplicationContext(), text, 2000, 4);
        } else if (style == ToastStyle.NET_FAILURE) {
            return CroutonDisplay.makeWithDuration(AppUtils.getAppProvider().getApplicationContext(), text, 2000, 5);
        } else if (style == ToastStyle.HONEY_BEE) {
            return CroutonDisplay.makeWithDuration(AppUtils.getAppProvider().getApplicationContext(), text, 2000, 6);
        } else {
            return CroutonDisplay.makeWithDuration(AppUtils.getAppProvider().getApplicationContext(), text, 2000, 3);
        }
    }

    /**
     * 展示Toast
     *
     * @param activity Activity
     * @param resId    message资源ID
     * @param style    独立存在的Toast的style
     * @return {@link CroutonDisplay} 该实例需要手动调用show显示Toast
     */
    public static CroutonDisplay makeWithResId(Activity activity, int resId, ToastStyle style) {
        // The string is resolved through activity before makeWithContext runs, so a null activity
        // throws here instead of reaching the null-context check in CroutonDisplay.
        return makeWithContext(activity, activity.getString(resId), style);
    }

    /**
     * 重写toString
     *
     * @return Crouton相关的属性值
     */
    @Override
    public String toString() {
        // Field values are concatenated, so objects such as Configuration and ToastStyle appear
        // through their own toString output.
        return "Crouton{" +
                "text=" + text +
                ", style=" + style +
                ", configuration=" + configuration +
                ", customView=" + customView +
                ", onClickListener=" + onClickListener +
                ", activity=" + activity +
                ", viewGroup=" + viewGroup +
                ", croutonView=" + croutonView +
                ", inAnimation=" + inAnimation +
                ", outAnimation=" + outAnimation +
                ", lifecycleCallback=" + lifecycleCallback +
                '}';
    }

}
