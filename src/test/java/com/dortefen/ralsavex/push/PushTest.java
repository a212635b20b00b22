/*
 * Tests push registration and message clicks under Robolectric: vendorIntent builds the broadcast
 * a vendor client would send, vendorToken hands a token straight to the app's push receiver, and
 * initServerAndWaitForTokenPost stores the channel reply, runs PushManager.initServer and polls
 * the backend until the postToken request with the expected token arrives. Setup first waits for
 * the startup registration to replace PushPrefs.registerLatch, so that run can't clear tokens a
 * test stores. Tokens get System.nanoTime suffixes so a post from startup or an earlier test can't
 * end the wait.
 */
package com.dortefen.ralsavex.push;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.ralsavex.push.core.PushConstants;
import com.dortefen.ralsavex.push.core.PushPrefs;
import com.dortefen.ralsavex.push.core.ZZPushMessage;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.common.push.PushVoV2;
import com.ralsavex.check.common.push.XiaomiPushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push SDK as PushInitializer starts it: the channel asked from the server, the vendor tokens
 * posted; and the broadcast the vendor clients send, received by the app's XiaomiPushReceiver
 * (App registers it). The vendor clients themselves can't be had, so the test sends their
 * broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent vendorIntent(String event, int channel, String token, ZZPushMessage message) {
        // Extras are keyed push_event, push_channel, token and message; a test passes null for the
        // ones it doesn't use.
        return new Intent(PushConstants.ACTION).putExtra("push_event", event).putExtra("push_channel", channel)
                .putExtra("token", token).putExtra("message", message);
    }

    /**
     * A vendor client's token, handed to the app's receiver with the SDK's own context (the first
     * App of this JVM: AppUtil keeps its first context, and PushManager reads that one's prefs).
     */
    private static void vendorToken(int channel, String token) {
        new XiaomiPushReceiver().onReceive(PushManager.appContext, vendorIntent("token", channel, token, null));
    }

    /**
     * Lets the run App's start began settle (its main-thread part makes a new registerLatch), so
     * that it can't clear the tokens this test delivers afterwards.
     */
    @Before
    public void startupRunSettles() {
        // Captures the current latch; the wait ends once startup has swapped in a different
        // instance, compared by identity.
        CountDownLatch before = PushPrefs.registerLatch;
        TestApp.waitFor(() -> PushPrefs.registerLatch != before);
    }

    /** Runs initServer as PushInitializer does; returns the token post carrying the given token. */
    private BackendStub.Received initServerAndWaitForTokenPost(String channelReply, String key, String token) {
        BackendStub backend = TestApp.backend();
        // The reply for getPushChannel is stored before initServer asks for it.
        backend.write("zzpush/getPushChannel", channelReply);
        PushManager.initServer();
        AtomicReference<BackendStub.Received> post = new AtomicReference<>();
        TestApp.waitFor(() -> {
            for (BackendStub.Received r : backend.requests()) {
                // Matching on the token value, not only the path, ignores token posts from startup
                // or other tests.
                if (r.path.endsWith("zzpush/postToken") && token.equals(r.fields.get(key))) {
                    post.set(r);
                }
            }
            return post.get() != null;
        });
        return post.get();
    }

    @Test
    public void channelIsAskedAndTheVendorTokenIsPosted() {
        assertEquals("XIAOMI-APP-ID-PLACEHOLDER", PushManager.pushConfig.xiaomiAppId); // manifest meta-data
        String token = "xm-" + System.nanoTime();
        // The token is stored before initServer, so the post that follows the channel reply must
        // carry it under xm_token.
        vendorToken(1, token);

        BackendStub.Received post = initServerAndWaitForTokenPost("{\"push_type\":1,\"timestamp\":\"t-9\"}",
                "xm_token", token);

        BackendStub.Received ask = TestApp.backend().last("zzpush/getPushChannel");
        assertEquals("android", ask.fields.get("os"));
        assertEquals(app.getPackageName(), ask.fields.get("pkg"));
        assertEquals("1", post.fields.get("push_type"));
        // Both requests must send the same deviceid, tying the token post to the device that asked
        // for a channel.
        assertEquals(ask.fields.get("deviceid"), post.fields.get("deviceid"));
        // The reply's timestamp t-9 must be kept in the push prefs afterwards.
        assertEquals("t-9", PushPrefs.getPrefs(PushManager.appContext).getString("timestamp", null));
    }

    @Test
    public void tokenOfAVendorTheServerNoLongerNamesIsDropped() {
        String token = "hw-" + System.nanoTime();
        // Tokens for channel 0x100 and channel 1 are both stored, but the reply names only
        // push_type 256, which equals 0x100.
        vendorToken(0x100, token);
        vendorToken(1, "xm-old");

        BackendStub.Received post = initServerAndWaitForTokenPost("{\"push_type\":256}", "hw_token", token);

        assertEquals("256", post.fields.get("push_type"));
        // The channel-1 token must be left out of the post and removed from the prefs as well.
        assertFalse(post.fields.containsKey("xm_token"));
        assertFalse(PushPrefs.getPrefs(PushManager.appContext).contains("xm_token"));
    }

    @Test
    public void clickedMessageReachesXiaomiPushReceiverAndOpensTheApp() {
        // Sent as a broadcast limited to the app's package, so it reaches the receiver App
        // registered instead of a direct onReceive call.
        app.sendBroadcast(vendorIntent("click", 1, null, new ZZPushMessage(
                "{\"content\":{\"k\":\"order\",\"v\":\"o-5\",\"url\":\"check://jump/order/detail/jump?orderId=o-5\"}}",
                "9", 1)).setPackage(app.getPackageName()));
        // Idling the main looper delivers the broadcast and runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        // The started Intent carries a PushVoV2 under PUSH_VO_KEY: url and v come from the content
        // JSON, and the push source from the message's second constructor argument.
        PushVoV2 vo = started.getParcelableExtra(XiaomiPushReceiver.PUSH_VO_KEY);
        assertEquals("check://jump/order/detail/jump?orderId=o-5", vo.getUrl());
        assertEquals("o-5", vo.getV());
        assertEquals("9", vo.getPushSource());
    }
}
