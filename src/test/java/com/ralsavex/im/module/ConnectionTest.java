package com.ralsavex.im.module;

import android.os.Looper;

import com.ralsavex.check.TestApp;
import com.ralsavex.im.module.data.pb.CZZKeepAliveReq;
import com.ralsavex.im.sdk.core.UnreadStore;
import com.ralsavex.im.sdk.core.facade.listener.LoginListenerBase;
import com.ralsavex.im.sdk.core.model.LoginParams;
import com.ralsavex.im.sdk.core.model.UserInfo;
import com.ralsavex.im.sdk.core.proxy.LoginProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubs.im.ImServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The IM connection's lifetime: keep-alive, reconnect after a loss, and the server's kick-out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ConnectionTest {

    private ImServerStub server;
    /**
     * The last kick-out error; null means none has arrived yet.
     */
    private final AtomicReference<LoginProxy.LoginException> kicked = new AtomicReference<>();
    /**
     * Number of onReconnected callbacks so far.
     */
    private final AtomicInteger reconnected = new AtomicInteger();
    private final LoginListenerBase events = new LoginListenerBase() {
        @Override
        public void onKickedOut(LoginProxy.LoginException e) {
            kicked.set(e);
        }

        @Override
        public void onReconnected() {
            reconnected.incrementAndGet();
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ImServerStub.start();
        // The listener is added before login so no callback from this session is missed.
        UnreadStore.addLoginListener(events);
        UnreadStore.getLoginProxy().login(LoginParams.createBuilder().withUid(4001L).withPpu("ppu-4001")
                .withIp(server.host()).withPort(server.port()).build(), null);
        TestApp.waitFor(() -> UserInfo.getInstance().isLoggedIn());
    }

    @After
    public void tearDown() throws Exception {
        UnreadStore.removeLoginListener(events);
        UnreadStore.getLoginProxy().logout();
        // Waiting for the client to close its socket means no connection lingers when the server
        // stops.
        TestApp.waitFor(() -> server.connections() == 0);
        server.stop();
    }

    /**
     * Counts login frames the server received, including the first one from setUp.
     */
    private long logins() {
        return server.received().stream().filter(r -> "login".equals(r.subCmd)).count();
    }

    @Test
    public void keepAliveGoesOutEveryThreeMinutes() {
        // No keep-alive is expected right after login.
        assertNull(server.last("keep_alive"));

        // Advancing the main looper three minutes is expected to fire the keep-alive timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));

        TestApp.waitFor(() -> server.last("keep_alive") != null);
        // The keep-alive body carries the logged-in uid, and its frame command is expected to be
        // 3.
        assertEquals(4001L, (long) ((CZZKeepAliveReq) server.last("keep_alive").body).uid);
        assertEquals(3, server.last("keep_alive").frameCmd);
    }

    @Test
    public void aLostConnectionIsMadeAgainAndLogsIn() throws Exception {
        server.dropConnection();

        // the reconnect timer ticks after 50 s; a second at a time keeps the 15 s reply timeout apart
        TestApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return reconnected.get() == 1;
        });
        // One login from setUp plus one after reconnecting.
        assertEquals(2, logins());
        assertEquals(Boolean.TRUE, UserInfo.getInstance().isLoggedIn());
    }

    @Test
    public void aKickOutEndsTheSessionWithoutReconnecting() throws Exception {
        server.kickOut(2, "logged in elsewhere");

        // The wait needs both the kick-out callback and the server seeing the session ended.
        TestApp.waitFor(() -> kicked.get() != null && !server.isLoggedIn());
        assertEquals(2, kicked.get().getErrorCode());
        assertEquals("logged in elsewhere", kicked.get().getMessage());
        assertFalse(UserInfo.getInstance().isLoggedIn());
        // Five idle minutes cover the reconnect timer, so a count of one login shows no reconnect
        // was attempted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(1, logins());
    }
}
