package com.ralsavex.modulecheckpublish;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.zzrouter.dispatch.Router;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test-side steps shared by this module's tests: session, opening a route, reading list rows. */
public final class PublishPages {

    private PublishPages() {
    }

    /** Stores a session the way a login does: PPU, uid and the authorised flag. */
    public static void logIn() {
        LoginSession.getInstance().setPPU("ppu-test", true);
        LoginSession.getInstance().setUID("1001");
        LoginSession.getInstance().setIsAuthorized(true);
    }

    /** Follows a route link from a plain activity and returns the intent it started. */
    public static Intent route(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl(url).startFrom(from);
        return nextStarted();
    }

    /** The next started activity's intent, or null, without taking it off the list. */
    public static Intent shadowStarted() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    public static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }

    /** Builds the activity the intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of list row {@code position}, after laying the list out. */
    public static View row(RecyclerView list, int position) {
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
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        android.widget.TextView tv = t.getView().findViewById(R.id.tv_message);
        return tv.getText().toString();
    }

    /** The window of the app dialog shown under the tag (its type name). */
    public static View dialog(android.support.v4.app.FragmentActivity activity, String tag) {
        idle();
        android.support.v4.app.DialogFragment f = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, f);
        return f.getDialog().getWindow().getDecorView();
    }

    /** How many requests the backend stand-in has had whose path ends with the tail. */
    public static int sent(String tail) {
        int n = 0;
        for (stubs.backend.BackendStub.Received r : TestApp.backend().requests()) {
            if (r.path.endsWith(tail)) {
                n++;
            }
        }
        return n;
    }

    /** Lets the main looper's clock run on, for delayed and debounced work. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static TestApp app() {
        return (TestApp) RuntimeEnvironment.getApplication();
    }
}
