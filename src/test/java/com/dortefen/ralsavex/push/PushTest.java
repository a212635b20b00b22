package com.dortefen.ralsavex.push;

import android.app.Application;
import android.content.Intent;

import com.dortefen.ralsavex.push.core.PushConstants;
import com.dortefen.ralsavex.push.core.PushPrefs;
import com.dortefen.ralsavex.push.core.ZZPushMessage;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.common.push.PushVoV2;
import com.ralsavex.check.common.push.XiaomiPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

    private void vendorSends(String event, int channel, String token, ZZPushMessage message) {
        Intent intent = new Intent(PushConstants.ACTION).setPackage(app.getPackageName())
                .putExtra("push_event", event).putExtra("push_channel", channel)
                .putExtra("token", token).putExtra("message", message);
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Runs initServer as PushInitializer does and returns the token post it makes. */
    private BackendStub.Received initServerAndWaitForTokenPost(String channelReply) {
        BackendStub backend = TestApp.backend();
        backend.write("zzpush/getPushChannel", channelReply);
        int before = backend.requests().size();
        PushManager.initServer();
        TestApp.waitFor(() -> {
            for (BackendStub.Received r : backend.requests().subList(before, backend.requests().size())) {
                if (r.path.endsWith("zzpush/postToken")) {
                    return true;
                }
            }
            return false;
        });
        return backend.last("zzpush/postToken");
    }

    @Test
    public void channelIsAskedAndTheVendorTokenIsPosted() {
        assertEquals("XIAOMI-APP-ID-PLACEHOLDER", PushManager.pushConfig.xiaomiAppId); // manifest meta-data
        vendorSends("token", 1, "xm-token-1", null);

        BackendStub.Received post = initServerAndWaitForTokenPost("{\"push_type\":1,\"timestamp\":\"t-9\"}");

        BackendStub.Received ask = TestApp.backend().last("zzpush/getPushChannel");
        assertEquals("android", ask.fields.get("os"));
        assertEquals(app.getPackageName(), ask.fields.get("pkg"));
        assertEquals("1", post.fields.get("push_type"));
        assertEquals("xm-token-1", post.fields.get("xm_token"));
        assertEquals(ask.fields.get("deviceid"), post.fields.get("deviceid"));
        assertEquals("t-9", PushPrefs.getPrefs(app).getString("timestamp", null));
    }

    @Test
    public void tokenOfAVendorTheServerNoLongerNamesIsDropped() {
        vendorSends("token", 1, "xm-token-2", null);

        BackendStub.Received post = initServerAndWaitForTokenPost("{\"push_type\":256}");

        assertEquals("256", post.fields.get("push_type"));
        assertFalse(post.fields.containsKey("xm_token"));
        assertFalse(PushPrefs.getPrefs(app).contains("xm_token"));
    }

    @Test
    public void clickedMessageReachesXiaomiPushReceiverAndOpensTheApp() {
        vendorSends("click", 1, null, new ZZPushMessage(
                "{\"content\":{\"k\":\"order\",\"v\":\"o-5\",\"url\":\"check://jump/order/detail/jump?orderId=o-5\"}}",
                "9", 1));

        Intent started = shadowOf(app).getNextStartedActivity();
        PushVoV2 vo = started.getParcelableExtra(XiaomiPushReceiver.PUSH_VO_KEY);
        assertEquals("check://jump/order/detail/jump?orderId=o-5", vo.getUrl());
        assertEquals("o-5", vo.getV());
        assertEquals("9", vo.getPushSource());
    }
}
