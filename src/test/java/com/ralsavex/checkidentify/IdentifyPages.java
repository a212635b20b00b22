/*
 * Static helpers shared by the checkidentify tests, all working on Robolectric's main looper.
 * logIn fills LoginSession, route and nextStarted turn a router link into the intent it started,
 * and start or launch build the activity that intent names. row, dialog and toast read the
 * resulting UI after idling the main looper, so posted work has already run. nextStarted drains
 * and clears the application's started-activity queue, so each call sees only activities started
 * since the previous one.
 */
package com.ralsavex.checkidentify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.zzrouter.dispatch.Router;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test-side steps of this area's tests: session, route, start, rows, dialogs, toasts. */
public final class IdentifyPages {

    /**
     * Holds only static helpers, so it cannot be instantiated.
     */
    private IdentifyPages() {
    }

    /** Stores a session the way a login does: PPU, uid and the authorised flag. */
    public static void logIn() {
        LoginSession.getInstance().setPPU("ppu-test", true);
        LoginSession.getInstance().setUID("1001");
        LoginSession.getInstance().setIsAuthorized(true);
    }

    /** Follows a route link from a plain activity and returns the intent it started. */
    public static Intent route(String url) {
        // A throwaway plain Activity gives startFrom a context to start from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl(url).startFrom(from);
        return nextStarted();
    }

    /** The activity started last (the list of started ones is emptied). */
    public static Intent nextStarted() {
        // Idling first records a start that was posted to the main looper rather than made
        // directly.
        idle();
        Intent last = null;
        // Pops until the queue is empty and keeps the last intent. If A then B were started, B is
        // returned and A is dropped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        // Clearing as well leaves nothing for a later peekNextStartedActivity from before this
        // call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertNotNull("no activity started", last);
        return last;
    }

    /** Builds the activity the intent names, as the system would start it. */
    public static <T extends Activity> T start(Intent intent) {
        // The explicit type witness is needed because T cannot be inferred from the Intent
        // argument.
        return IdentifyPages.<T>launch(intent).get();
    }

    /** Like start, keeping the controller (to pause or destroy the page later). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) {
        try {
            // The intent must name a component. An implicit intent has no component, and
            // getComponent would return null here.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    public static View row(RecyclerView list, int position) {
        // Exactly 1080 wide and at most 20000 tall, so almost every row is laid out at once. With
        // 300-pixel rows, up to 66 rows get view holders without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Text of the newest toast (the app's toasts carry their own view with tv_message). */
    public static String toast() {
        idle();
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast was shown. Otherwise the toast is assumed to carry a custom
        // view containing tv_message.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** The window of the app dialog shown under the tag (its token). */
    public static View dialog(FragmentActivity activity, String tag) {
        idle();
        // The fragment under the tag must be a DialogFragment; anything else throws
        // ClassCastException.
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, f);
        return f.getDialog().getWindow().getDecorView();
    }

    /** A small JPEG picture in the app's cache folder, as a camera or the album leaves one. */
    public static String jpeg(String name) {
        // Reusing a name overwrites the earlier file in the cache folder.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 40x30 bitmap as JPEG at quality 90.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getPath();
    }

    public static void waitFor(Callable<Boolean> condition) {
        // Delegates to TestApp's polling, so these tests and the app's other tests wait the same
        // way.
        TestApp.waitFor(condition);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
