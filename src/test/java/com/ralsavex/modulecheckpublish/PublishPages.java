/*
 * Gives the module's Robolectric tests one shared set of steps for driving pages. logIn fills
 * LoginSession, route follows a link from a throwaway activity and returns the started intent, and
 * start builds the activity that intent names. row, allRows and tap lay out list rows and touch
 * them. Almost every helper first drains the main looper through idle, so posted callbacks,
 * started activities, dialogs and toasts exist before they are read. The asserting helpers expect
 * the page to be laid out already, and priceInfos builds the JSON whose texts assertPriceHead
 * checks.
 */
package com.ralsavex.modulecheckpublish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.common.webview.WebviewActivity;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.zzrouter.dispatch.Router;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test-side steps shared by this module's tests: session, opening a route, reading list rows. */
public final class PublishPages {

    /**
     * Only static helpers; no instances.
     */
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
        // A bare Activity is built and set up only so the router has something to start from;
        // Robolectric's application shadow records the start instead of launching it, and
        // nextStarted takes that record.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl(url).startFrom(from);
        // nextStarted idles and asserts, so a route that starts nothing fails here instead of
        // returning null.
        return nextStarted();
    }

    /** The next started activity's intent, or null, without taking it off the list. */
    public static Intent shadowStarted() {
        // A peek leaves the intent queued, so waitFor can poll this repeatedly and a later
        // nextStarted still returns the same intent.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * Runs queued main-thread work, then removes and returns the oldest started intent. Unlike
     * shadowStarted it never returns null: an empty list fails the test.
     */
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
            // The class comes from the intent's component name, so only explicit intents can be
            // started this way; an unknown class name is turned into a test failure.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup drives create, start and resume, and the idle afterwards lets work posted
            // during those callbacks run before the caller inspects views.
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of list row {@code position}, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        // Width is fixed at 1080 px and height is capped at 20000 px with AT_MOST, so a tall list
        // is laid out far past a phone screen and more rows get bound;
        // findViewHolderForAdapterPosition finds only bound holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A position past the laid-out height or past the adapter count has no holder, and the
        // failure names the position.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Text of the newest toast (the app's toasts carry their own view with tv_message). */
    public static String toast() {
        idle();
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Null when no toast has been shown yet.
        if (t == null) {
            return null;
        }
        // Relies on the toast carrying a custom view that contains tv_message, as the app's toasts
        // do.
        android.widget.TextView tv = t.getView().findViewById(R.id.tv_message);
        return tv.getText().toString();
    }

    /** The window of the app dialog shown under the tag (its type name). */
    public static View dialog(android.support.v4.app.FragmentActivity activity, String tag) {
        idle();
        // Idling first lets a pending fragment commit run, because commits are queued on the main
        // looper. The decor view is returned so callers can find the dialog's buttons by id.
        android.support.v4.app.DialogFragment f = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, f);
        return f.getDialog().getWindow().getDecorView();
    }

    /** How many requests the backend stand-in has had whose path ends with the tail. */
    public static int sent(String tail) {
        // Counts every matching request recorded so far in the test. Callers take a count before
        // an action and compare it afterwards.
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
        // Advances the looper clock and runs everything due within that span; for example,
        // later(500) runs work posted with delays up to 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static TestApp app() {
        return (TestApp) RuntimeEnvironment.getApplication();
    }
    /** A finger down and up on the middle of the target, given to the view that holds it, as a user's tap. */
    public static void tap(View holder, View target) {
        // Both locations are in window coordinates, so their difference is the target's offset
        // inside holder; half the target's size is added. Example: holder at (0,100) and a 200x60
        // target at (40,300) give x=140, y=230.
        int[] at = new int[2], in = new int[2];
        holder.getLocationInWindow(at);
        target.getLocationInWindow(in);
        float x = in[0] - at[0] + target.getWidth() / 2f, y = in[1] - at[1] + target.getHeight() / 2f;
        // Down at 0 ms and up at 10 ms at the same point read as a short tap, not a long press or
        // a drag. Dispatching through holder lets its interception and child routing run as they
        // would for a finger.
        holder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        holder.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lays every row of the page's list out and returns the list. */
    public static RecyclerView allRows(Activity page) {
        RecyclerView list = page.findViewById(R.id.publish_recycler);
        // Calling row for each position lays the list out and binds every row in turn, so
        // page-level findViewById then reaches views in any row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            row(list, i);
        }
        return list;
    }

    /** The list's protocol line reads the word, and a tap on it opens the web page of the link. */
    public static void assertProtocolOpens(Activity page, String word, String url) {
        RecyclerView list = allRows(page);
        TextView protocol = page.findViewById(R.id.protocol_text);
        assertTrue(protocol.isShown());
        assertEquals(word, protocol.getText().toString());
        // The storage permission is granted before the tap; the web page is expected to start with
        // it held.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(list, protocol);
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
    }

    /** A priceInfos JSON array of that many entries: price "1N00", description "价N". */
    public static String priceInfos(int count) {
        // For count 2 this builds
        // [{"price":"1100","priceDesc":"价1"},{"price":"1200","priceDesc":"价2"}]. A count of 0
        // gives "[]".
        StringBuilder infos = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            infos.append(i > 1 ? "," : "").append("{\"price\":\"1").append(i).append("00\",\"priceDesc\":\"价").append(i).append("\"}");
        }
        return "[" + infos + "]";
    }

    /** The price head shows just the used price groups (side by side), with the texts of {@link #priceInfos}. */
    public static void assertPriceHead(Activity page, int prices) {
        // The three arrays are parallel: index i holds group i+1's layout, price text and
        // description. With prices 0, all groups must be hidden; with 3 or more, all must show.
        int[] layouts = {R.id.price_layout1, R.id.price_layout2, R.id.price_layout3};
        int[] texts = {R.id.price_tv1, R.id.price_tv2, R.id.price_tv3};
        int[] descs = {R.id.price_desc1, R.id.price_desc2, R.id.price_desc3};
        for (int i = 0; i < 3; i++) {
            boolean used = i < prices;
            TextView price = page.findViewById(texts[i]), desc = page.findViewById(descs[i]);
            assertEquals("price group " + (i + 1), used, page.findViewById(layouts[i]).isShown());
            // Either text showing counts as shown here; for used groups, the height check below
            // requires both texts.
            assertEquals("price texts " + (i + 1), used, price.isShown() || desc.isShown());
            if (used) {
                assertEquals("1" + (i + 1) + "00", price.getText().toString());
                assertEquals("价" + (i + 1), desc.getText().toString());
                assertTrue("price " + (i + 1) + " has no room", price.getHeight() > 0 && desc.getHeight() > 0);
                if (i > 0) { // side by side: each group starts right of the one before
                    View before = page.findViewById(layouts[i - 1]), group = page.findViewById(layouts[i]);
                    int[] a = new int[2], b = new int[2];
                    before.getLocationInWindow(a);
                    group.getLocationInWindow(b);
                    // Each group must start at or right of the previous group's right edge and
                    // share its top, so stacked or overlapping groups fail.
                    assertTrue("price group " + (i + 1) + " not beside " + i, b[0] >= a[0] + before.getWidth() && b[1] == a[1]);
                }
            }
        }
    }
}
