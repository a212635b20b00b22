/*
 * Helpers the account tests share for driving pages the way the app does. open routes a link
 * through Router from a throwaway activity, reads back the intent that was started, and hands it
 * to build, which resolves the class by name and runs it through setup. lastToast and
 * confirmDialog read and answer what a page shows; confirmDialog polls through TestApp.waitFor
 * until the confirm button exists. since records how many requests BackendStub holds, so
 * Since.last ignores anything older, and it must be created before the steps whose requests are
 * checked.
 */
package com.ralsavex.check.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.zzrouter.dispatch.Router;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: opening route links, reading toasts, answering dialogs. */
public final class AccountPages {

    private AccountPages() {
    }

    /** Opens a route link through the app's Router, as a page of the app does, and builds the page. */
    public static Activity open(String link) {
        // A bare activity gives Router something to start from; the application shadow records the
        // started intent instead of launching it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl(link).startFrom(from);
        // getNextStartedActivity consumes one recorded intent; if Router started nothing it
        // returns null, and build then fails on getComponent.
        return build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Builds (creates, starts, resumes) the activity the intent names. */
    public static Activity build(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A named class that cannot be loaded fails the test instead of being declared as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** The text of the app's last toast (its own toast view), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from tv_message in the toast's own view, so a toast built without that
        // view throws instead of returning null.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Taps the right-hand (confirm) button of the app's two-button dialog once it shows. */
    public static void confirmDialog() {
        // Polls until a dialog exists and holds the confirm button, so the click neither hits a
        // missing dialog nor fails on a null button.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_operate_two_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_operate_two_btn).performClick();
    }

    /** What the backend stand-in got from now on (earlier tests of the JVM are left out). */
    public static Since since() {
        return new Since(TestApp.backend());
    }

    /**
     * Holds the request count from when it was created. For example, with 5 earlier requests, mark
     * is 5 and only requests at index 5 or later count.
     */
    public static final class Since {
        private final BackendStub backend;
        private final int mark;

        Since(BackendStub backend) {
            this.backend = backend;
            this.mark = backend.requests().size();
        }

        /** The last request to the path tail since then, or null. */
        public BackendStub.Received last(String tail) {
            BackendStub.Received r = backend.last(tail);
            // backend.last searches all requests. lastIndexOf finds where the match sits, and a
            // match below mark gives null even when an older one exists.
            return r != null && backend.requests().lastIndexOf(r) >= mark ? r : null;
        }
    }
}
