/*
 * Tracks the floating ball in one static field. handleJump sets the source app id, pages use
 * isPending and attachView to show the ball, and finish clears the id and broadcasts finishAction
 * locally so pages can remove theirs. Since the id is static, the instance from getInstance holds
 * no state of its own.
 */
package com.ralsavex.base.planet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsavex.netcontroller.interfaces.ICancellable;

/**
 * The floating "planet" ball: a page opened from another app (intent extra {@link #fromAppIdKey})
 * shows a draggable ball on every page until the ball is finished.
 */
public final class PlanetManager {

    /** Intent extra naming the app the page was opened from. */
    public static final String fromAppIdKey = "planetFromAppId";
    /** Local broadcast sent when the ball is finished. */
    public static final String finishAction = "com.ralsavex.base.planet.ACTION_FINISH";

    private static final PlanetManager INSTANCE = new PlanetManager();

    /** The app id the ball belongs to, null while no ball is shown. */
    private static String fromAppId;

    private PlanetManager() {
    }

    public static PlanetManager getInstance() {
        return INSTANCE;
    }

    /**
     * A page was opened from the app appId: the ball shows from now on.
     */
    public void handleJump(String appId, ICancellable cancellable) {
        // An empty or null appId keeps the current id, so a jump without one never hides an
        // existing ball.
        if (!TextUtils.isEmpty(appId)) {
            fromAppId = appId;
        }
    }

    /**
     * Whether a ball is showing (pages listen for its finish).
     */
    public static boolean isPending() {
        return fromAppId != null;
    }

    /**
     * The app id of the ball, null when there is none.
     */
    public static String getFromAppId() {
        return fromAppId;
    }

    public static DragView attachView(Activity activity, ViewGroup container) {
        if (activity == null || container == null) {
            return null;
        }
        DragView view = new DragView(activity);
        // 48 dp in pixels: at density 3.0 the ball is 144 px square.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        container.addView(view, new FrameLayout.LayoutParams(size, size));
        return view;
    }

    public static void detachView(ViewGroup container, DragView view) {
        if (container != null && view != null) {
            // Ignores nulls, so a page can pass on a null result of attachView.
            container.removeView(view);
        }
    }

    /**
     * Removes the ball and tells the pages.
     */
    public static void finish(Context context) {
        // The id is cleared before the broadcast, so receivers already see isPending() as false;
        // with a null context the id is still cleared, but nothing is sent.
        fromAppId = null;
        if (context != null) {
            // A local broadcast reaches only receivers registered inside this app.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(finishAction));
        }
    }
}
