/*
 * Drives the app through its launch as a user would and records each screen as console text and a
 * PNG. start chains the steps: resolve picks the component for an intent, open builds that
 * activity and idles the main looper, and follow opens whatever activity the previous one started.
 * show then prints texts, dialogs and the requests sent since the last screen, and png draws the
 * layers. The screens counter numbers the output in order, and sent marks how much of the backend
 * request log has already been printed.
 */
package com.ralsavex.check;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.bussiness.launch.DoPushAndWebStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README "Start"): the host grants the launch permissions, starts the app's
 * launcher activity as the system would, follows each activity the app starts and shows each
 * screen (visible texts with their view ids, shown dialogs, a PNG in target/screens/). On the
 * privacy dialog it agrees, lets the splash run and reaches the main screen. With
 * -Dcheck.link=URL it then opens that link as a VIEW intent from outside. Reply data: the folder
 * -Dcheck.backend.data names (stubs/data when not given). Run only when named (not a *Test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Running screen number, used as the prefix of each PNG name so the files sort in the order
     * they were shown.
     */
    private int screens;
    /**
     * Index into backend().requests() up to which requests have been printed; show moves it to the
     * end each time.
     */
    private int sent;

    @Test
    public void start() throws Exception {
        // With no data folder given, the default replies under stubs/data are copied into the
        // backend's own directory; with one given, backend() has already copied it.
        if (System.getProperty("check.backend.data") == null) {
            TestApp.copy(Paths.get("stubs/data"), TestApp.backend().dataDir().toPath());
        }
        // Granted before the first activity is built, so permission checks during launch already
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Passing null to resolve makes the run fail if the manifest has no launcher activity.
        Activity launch = open(resolve(launcher, null));
        show(launch);
        // The latest dialog still showing, if there is one, is taken as the privacy dialog.
        Dialog privacy = shownDialog();
        if (privacy != null) {
            System.out.println("-> agree (" + idName(privacy.findViewById(R.id.ad2)) + ")");
            // Clicking ad2 is the agree step; the launch screen is then shown again to record what
            // the click changed.
            privacy.findViewById(R.id.ad2).performClick();
            idle(Duration.ofMillis(300));
            show(launch);
        }
        // idleFor advances the main looper's clock by 3 s, so delayed messages posted by the
        // launch activity get to run.
        idle(Duration.ofSeconds(3));
        // the splash counts down on a worker thread in real time, then posts to the main thread
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // follow opens the activity the splash started, which is treated as the main screen.
        Activity main = follow();
        // Waits for the goods search request to be logged, then settle idles one more second so
        // its reply is rendered; a timeout only prints a note.
        settle(() -> TestApp.backend().last("zzggoodslogic/searchGoods") != null);
        show(main);

        String link = System.getProperty("check.link");
        // A missing or empty check.link ends the run after the main screen.
        if (link != null && !link.isEmpty()) {
            System.out.println("== link " + link);
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    .addCategory(Intent.CATEGORY_BROWSABLE).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // DoPushAndWebStartActivity is used when no filter of the app takes the link, as for a
            // plain http URL.
            Activity trampoline = open(resolve(view, DoPushAndWebStartActivity.class));
            Activity page = trampoline;
            // Follows the chain of started activities until none is left and keeps the last one as
            // the page; a trampoline that starts nothing stays the page.
            for (Activity next; (next = follow()) != null; ) {
                page = next;
            }
            long end = System.currentTimeMillis() + 3000;  // the page's replies arrive in real time
            // The condition depends only on the clock, so settle idles for about 3 s of wall time
            // and then one more second.
            settle(() -> System.currentTimeMillis() > end);
            show(page);
        }
    }

    /**
     * The component the system picks for the intent from the manifest; when no intent filter of
     * the app takes it (an http link), the given activity, as a web page that opens the app names it.
     */
    private Intent resolve(Intent intent, Class<? extends Activity> otherwise) {
        // When several activities take the intent, the first match wins.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty() && otherwise == null) {
            throw new AssertionError("no activity of the app takes " + intent);
        }
        // Copies the intent before fixing its component, so the action, data and categories stay
        // on the copy.
        return new Intent(intent).setClassName(app, found.isEmpty() ? otherwise.getName() : found.get(0).activityInfo.name);
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + type.getSimpleName() + " " + intent);
        // setup runs the activity through its lifecycle until it is visible, and the 300 ms idle
        // that follows lets posted work run before the screen is read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(Duration.ofMillis(300));
        return activity;
    }

    /** Opens the next activity the app started, or returns null when it started none. */
    private Activity follow() throws ClassNotFoundException {
        Intent next = shadowOf(app).getNextStartedActivity();
        // An intent without a component, i.e. an implicit one, is treated the same as no started
        // activity.
        return next == null || next.getComponent() == null ? null : open(next);
    }

    /** Lets the main thread run (replies arrive on worker threads) until the condition holds or 10 s pass. */
    private static void settle(Callable<Boolean> done) {
        try {
            TestApp.waitFor(done);
        } catch (AssertionError e) {
            // A timeout is printed instead of failing the run, so the screen is still recorded as
            // it stands.
            System.out.println("  (still waiting after 10 s)");
        }
        idle(Duration.ofSeconds(1));
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the end because the list holds every dialog shown so far, in order, so the
        // latest one still showing wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Prints the screen's visible texts with their view ids and writes its PNG. */
    private void show(Activity activity) throws IOException {
        // For example, the third screen recorded while in the main activity gets the name
        // "3-MainActivity".
        String name = (++screens) + "-" + activity.getClass().getSimpleName();
        System.out.println("== screen " + name + (activity.isFinishing() ? " (finishing)" : ""));
        List<BackendStub.Received> all = TestApp.backend().requests();
        // Only the requests logged since the previous show are printed, and sent then moves to the
        // end of the list.
        for (BackendStub.Received r : all.subList(sent, all.size())) {
            System.out.println("  sent " + r);
        }
        sent = all.size();
        View decor = activity.getWindow().getDecorView();
        print(decor, "  ");
        List<View> layers = new ArrayList<>();
        layers.add(decor);
        // Dialog windows are separate from the activity's decor view, so each dialog that is
        // showing is printed and added as an extra layer.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                System.out.println("  -- dialog " + d.getClass().getSimpleName());
                print(d.getWindow().getDecorView(), "    ");
                layers.add(d.getWindow().getDecorView());
            }
        }
        png(layers, new File("target/screens/" + name + ".png"));
    }

    private void print(View v, String indent) {
        // A view that is not VISIBLE hides its whole subtree, so recursion stops at it.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts and views clipped off screen (getGlobalVisibleRect returns false) are
        // skipped; newlines are flattened to keep one line per view.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            System.out.println(indent + idName(v) + ": " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }

    private String idName(View v) {
        // Gives "(none)" for a missing view and the class name for a view with no id.
        if (v == null || v.getId() == View.NO_ID) {
            return v == null ? "(none)" : v.getClass().getSimpleName();
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "0x" + Integer.toHexString(v.getId());
        }
    }

    /** Draws the window and the dialogs over it (centred, on a dimmed screen) into a PNG. */
    private static void png(List<View> layers, File out) throws IOException {
        View base = layers.get(0);
        // A view that has not been laid out has size 0, which createBitmap rejects, so each side
        // is at least 1 px.
        int w = Math.max(base.getWidth(), 1);
        int h = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        base.draw(canvas);
        for (View layer : layers.subList(1, layers.size())) {
            // Before each dialog is drawn, everything drawn so far is dimmed with half-transparent
            // black.
            canvas.drawColor(0x80000000);
            canvas.save();
            // Centres the layer, e.g. a 600 px wide dialog on a 1080 px screen is shifted 240 px
            // to the right.
            canvas.translate((w - layer.getWidth()) / 2f, (h - layer.getHeight()) / 2f);
            layer.draw(canvas);
            canvas.restore();
        }
        // Creates target/screens the first time it is needed.
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            // The PNG format is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("  png " + out.getPath() + " " + w + "x" + h);
    }
}
