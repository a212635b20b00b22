/*
 * Checks in one test that starting the application wires its parts together. A router URL opens
 * the main activity with its query parameter as an extra, and the key-value cache reads back what
 * it stored. A push broadcast receiver is registered for the push action, the file transfer module
 * holds the application context, and a push channel request reaches the backend as a POST.
 * Robolectric builds TestApp before the test runs, so all of this comes from application start
 * alone.
 */
package com.ralsavex.check;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortefen.ralsavex.push.core.PushConstants;
import com.ralsavex.check.base.cache.KVCache;
import com.ralsavex.check.bussiness.main.MainActivity;
import com.ralsavex.check.common.push.XiaomiPushReceiver;
import com.ralsavex.module.filetransfer.FileTransferContext;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Process start: App (BaseApp, AppInitializer) joins the router, storage, network and services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ProcessStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startJoinsRouterStorageNetworkAndServices() {
        // Router needs an activity to start from, so a bare activity set up through its lifecycle
        // serves as the caller.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl("check://jump/core/mainpage/jump?tabId=1").startFrom(host);
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow application's queue.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("tabId"));

        KVCache.getInstance().putString("start_probe", "kept");
        assertEquals("kept", KVCache.getInstance().get("start_probe", ""));

        boolean pushReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // Accumulates with |= so that one matching registration among many is enough; both the
            // receiver type and the filter action must match.
            pushReceiver |= w.broadcastReceiver instanceof XiaomiPushReceiver && w.intentFilter.hasAction(PushConstants.ACTION);
        }
        assertTrue(pushReceiver);
        assertSame(app, FileTransferContext.sContext);

        // The request is sent off the main thread, so this waits and idles the main looper until
        // the backend has logged it.
        TestApp.waitFor(() -> TestApp.backend().last("zzpush/getPushChannel") != null);
        assertEquals("POST", TestApp.backend().last("zzpush/getPushChannel").method);
        // Process start alone leaves the launched flag unset.
        assertFalse(App.get().isAppLaunched());
    }
}
