/*
 * Shared steps for the goods tests: a session switch, opening pages by route, control of the main
 * looper and lookups in view trees. Opening runs from route link to recorded intent to built
 * activity: open starts the route from a throwaway activity, nextStarted idles and pops the intent
 * Robolectric recorded, and start builds the named activity through setup. The lookups are
 * depth-first walks that accept only shown views. listText and row first force a tall layout so
 * that rows off a phone screen exist.
 */
package com.ralsavex.check.bussiness.goods;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.zzrouter.dispatch.Router;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test-side steps shared by the goods area's tests: session, routes, finding views. */
public final class GoodsPages {

    private GoodsPages() {
    }

    /** Stores a session the way a login does (LoginSession over UserLoginInfo). */
    public static void logIn() {
        LoginSession.getInstance().setPPU("ppu-goods", true);
        LoginSession.getInstance().setUID("2001");
        LoginSession.getInstance().setIsAuthorized(true);
    }

    public static void logOut() {
        // Only the PPU is cleared; the UID and authorization set by logIn stay as they were.
        LoginSession.getInstance().setPPU(null, true);
    }

    /**
     * Follows a route link from a plain activity and builds the activity it started. Storage is
     * granted as on a device where the person allowed it (the detail page asks for it).
     */
    public static <T extends Activity> T open(String url) {
        // The grant goes to the shadow application before the route starts, so the page's own
        // permission check finds storage already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A bare Activity built through setup serves only as the context the route starts from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl(url).startFrom(from);
        return start(nextStarted());
    }

    public static Intent nextStarted() {
        // Idling first lets starts posted to the main looper happen; getNextStartedActivity also
        // removes the intent, so each start is seen once.
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The class is loaded from the intent's component name, so T is whichever activity the
            // route chose; the unchecked cast is tested only at the caller's assignment.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, resume and visible, and idle then
            // runs what it posted.
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A component whose class cannot be loaded fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The match needs isShown, which checks every ancestor too, so nothing under a hidden
        // group matches although the walk still visits it; the walk is pre-order, so the first
        // match in tree order wins.
        if (type.isInstance(root) && root.isShown()) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown TextView whose text is exactly the given one, or null. */
    public static TextView text(View root, String text) {
        // Equality is on the whole text after toString, so spans are ignored and partial or padded
        // text does not match.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the list out on a tall screen, so that every row of a short list exists. */
    public static void layOut(RecyclerView list) {
        // Both sizes are exact, 1080 by 20000 pixels, so the list binds every row of a short list
        // instead of only the rows a phone screen would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** Text of the newest toast (the app's toasts carry their own view with tv_message), or null. */
    public static String toast() {
        idle();
        Toast t = ShadowToast.getLatestToast();
        // Idles first so a toast posted by a just-handled answer is already the latest, then reads
        // the message from the toast's own view.
        return t == null ? null : ((TextView) t.getView().findViewById(com.ralsavex.check.R.id.tv_message)).getText().toString();
    }

    /** The content view of the newest dialog still showing, or null. */
    public static View dialog() {
        idle();
        // Walks from the newest recorded dialog back and skips dismissed ones, so a panel that
        // replaced another is the one returned.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing()) return d.getWindow().getDecorView();
        }
        return null;
    }

    /** The shown TextView of the list with exactly the given text, after laying the list out, or null. */
    public static TextView listText(RecyclerView list, String text) {
        // Layout comes first because RecyclerView creates views only for rows it has laid out.
        layOut(list);
        return text(list, text);
    }

    /** The view of list row {@code position}, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        layOut(list);
        // A position that is still unbound after the tall layout fails with the position in the
        // message.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
