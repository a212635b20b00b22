/*
 * Checks ActionRouter.navigate from a plain FragmentActivity. A jump link must start
 * WebviewActivity with its url query decoded into the "url" extra. Action links must run their
 * handlers: one starts a page on TestBridge's test url and one shows a dialog. Started intents are
 * read from the application's shadow in start order.
 */
package com.ralsavex.check.common.util.action;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.common.qa.TestBridge;
import com.ralsavex.check.common.webview.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local action dispatcher (App's page hook): "jump" links start pages, other actions run handlers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ActionDispatcherTest {

    /**
     * Built fresh for each test, because JUnit makes a new instance per test.
     */
    private final FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private Intent nextStarted() {
        // Each call removes and returns the oldest started intent not yet taken.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void jumpLinkStartsThePage() {
        // The url query is percent-encoded, so %3A%2F%2F must arrive decoded as "://".
        ActionRouter.navigate(screen, "check://jump/core/web/jump?url=https%3A%2F%2Fm.shop.example%2Fa");
        Intent page = nextStarted();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.shop.example/a", page.getStringExtra("url"));
    }

    @Test
    public void actionsRunTheirHandlers() {
        ActionRouter.navigate(screen, "check://jump/core/debug/jsApiTest");
        assertEquals(TestBridge.testHtmlUrl, nextStarted().getStringExtra("url"));

        ActionRouter.navigate(screen, "check://jump/goods/infodetail/openDialog?k=v");
        // The dialog is added by a fragment transaction, so pending transactions are run before
        // the fragments are listed.
        screen.getSupportFragmentManager().executePendingTransactions();
        boolean dialogShown = false;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // |= keeps true once any fragment is a DialogFragment.
            dialogShown |= f instanceof DialogFragment;
        }
        assertTrue(dialogShown);
    }
}
