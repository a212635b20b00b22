package com.ralsavex.uilib.crouton;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.ralsavex.check.support.ui.toast.LifecycleCallback;
import com.ralsavex.util.device.AppUtils;

/**
 * Maps ToastStyle presets, by reference, to Crouton type numbers. Every toast made here lasts 2000
 * ms.
 */
public final class ToastBuilder {

    /**
     * The text to be displayed
     */
    private CharSequence text;

    /**
     * The style of the Crouton
     */
    private ToastStyle style;

    /**
     * The configuration of the Crouton
     */
    private Configuration configuration;

    /**
     * A custom view for the Crouton
     */
    private View customView;

    /**
     * Click listener for the whole Crouton
     */
    private View.OnClickListener onClickListener;

    /**
     * The activity, into which the Crouton will be added.
     */
    private Activity activity;

    /**
     * The view group, in which the Crouton will be added.
     */
    private ViewGroup viewGroup;

    private FrameLayout croutonView;

    /**
     * The animation which will be played when displaying the Crouton
     */
    private Animation inAnimation;

    /**
     * The animation which will be played when hiding the Crouton
     */
    private Animation outAnimation;

    /**
     * Callback for the Crouton's lifecycle.
     */
    private LifecycleCallback lifecycleCallback;

    /**
     * In this Context variant, NET_FAILURE and HONEY_BEE fall to the default branch and get type
     * 3, unlike the overload below.
     */
    @Deprecated
    public static Crouton make(Context context, CharSequence text, ToastStyle style) {
        if (style == ToastStyle.SUCCESS) {
            return Crouton.create(context, text, 2000, 1);
        } else if (style == ToastStyle.ALERT) {
            return Crouton.create(context, text, 2000, 2);
        } else if (style == ToastStyle.STYLE_NONE) {
            return Crouton.create(context, text, 2000, 4);
        } else {
            return Crouton.create(context, text, 2000, 3);
        }
    }

    /**
     * Uses the application context, so no Activity is needed. Mapping: SUCCESS 1, ALERT 2,
     * STYLE_NONE 4, NET_FAILURE 5, HONEY_BEE 6. Any other style, including null and DEFAULT, gives
     * 3.
     */
    public static Crouton make(CharSequence text, ToastStyle style) {
        if (style == ToastStyle.SUCCESS) {
            return Crouton.create(AppUtils.getAppProvider().getApplicationContext(), text, 2000, 1);
        } else if (style == ToastStyle.ALERT) {
            return Crouton.create(AppUtils.getAppProvider().getApplicationContext(), text, 2000, 2);
        } else if (style == ToastStyle.STYLE_NONE) {
            return Crouton.create(AppUtils.getAppProvider().getApplicationContext(), text, 2000, 4);
        } else if (style == ToastStyle.NET_FAILURE) {
            return Crouton.create(AppUtils.getAppProvider().getApplicationContext(), text, 2000, 5);
        } else if (style == ToastStyle.HONEY_BEE) {
            return Crouton.create(AppUtils.getAppProvider().getApplicationContext(), text, 2000, 6);
        } else {
            return Crouton.create(AppUtils.getAppProvider().getApplicationContext(), text, 2000, 3);
        }
    }


    /**
     * activity must not be null, because getString is called on it before make. The Context
     * overload is used, so NET_FAILURE and HONEY_BEE give type 3.
     */
    public static Crouton make(Activity activity, int textResourceId, ToastStyle style) {
        return make((Context) activity, activity.getString(textResourceId), style);
    }

    /**
     * Goes through the Context overload, so NET_FAILURE and HONEY_BEE show as type 3 here.
     */
    public static void show(Activity activity, CharSequence text, ToastStyle style) {
        make((Context) activity, text, style).show();
    }

    @Override
    public String toString() {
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
