/*
 * Checks through ApiRouter's bus that the main/wormhole controller reports the Wormhole switch as
 * on at start. It then checks that a setEnable post with enable set to false turns the switch off
 * and saves it in PrefsManager. Each isEnable question posts a bus request and blocks in
 * TestApp.waitFor until the callback has filled an AtomicReference. The test ends by putting the
 * switch back on, because that state survives into later tests in the same JVM.
 */
package com.ralsavex.wormhole;

import android.os.Bundle;

import com.ralsavex.check.TestApp;
import com.ralsavex.router.api.ApiCallback;
import com.ralsavex.router.api.ApiRouter;
import com.ralsavex.wormhole.cache.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The Wormhole switch as LogManager starts it, reached through the API bus main/wormhole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class WormholeSettingsTest {

    /**
     * ApiRouter outlives the app of an earlier test in this JVM; a bind that app left pending is
     * retried only a second later (the bind guard), so let that second pass.
     */
    @Before
    public void letAPendingBindExpire() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /**
     * Posts isEnable from the service side and waits until onResult has stored a non-null value.
     * The AtomicReference carries the answer from the callback back to this method. A null result
     * never satisfies the wait condition.
     */
    private Boolean askIsEnable() {
        final AtomicReference<Boolean> answer = new AtomicReference<>();
        ApiRouter.getInstance().createBus().setModule("main").setController("wormhole").setAction("isEnable")
                .fromService().post(new ApiCallback<Boolean>(Boolean.class) {
                    @Override
                    public void onResult(int code, Boolean result) {
                        answer.set(result);
                    }
                });
        TestApp.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void switchIsOnByDefaultAndSetEnableTurnsItOffAndStoresIt() {
        assertEquals(true, askIsEnable());

        Bundle args = new Bundle();
        args.putBoolean("enable", false);
        // The callback is null because setEnable answers nothing the test needs. The following
        // isEnable post is what observes the change.
        ApiRouter.getInstance().createBus().setModule("main").setController("wormhole").setAction("setEnable")
                .setArgs(args).fromService().post(null);

        assertEquals(false, askIsEnable());
        assertFalse(PrefsManager.getInstance().isEnabled()); // stored for the next start
        // Restores the default so that a later test in this JVM again finds the switch on, as the
        // first assertion here expects.
        WormholeSettings.setEnable(true); // the instance outlives this test's app
    }
}
