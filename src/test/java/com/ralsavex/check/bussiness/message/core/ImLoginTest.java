/*
 * Checks that the IM socket logs in with the session's uid and PPU against an in-process stub. The
 * login is triggered by the app's login-type event, or by creating the system-message page while a
 * session exists. With no PPU, the login fails at once and no request reaches the stub. A PPU the
 * server refuses passes the server's code to the listener. setUp and tearDown point AppConfig at
 * the stub, then log out, wait for zero connections and clear the session, in that order.
 */
package com.ralsavex.check.bussiness.message.core;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.message.business.sysmsg.SystemMessageActivity;
import com.ralsavex.check.bussiness.message.core.listener.LoginStateListener;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.event.LoginTypeEvent;
import com.ralsavex.check.login.vo.LoginTypeInfoVo;
import com.ralsavex.im.module.data.pb.CZZUserLoginReq;
import com.ralsavex.im.sdk.core.UnreadStore;
import com.ralsavex.im.sdk.core.model.UserInfo;
import com.ralsavex.im.sdk.core.proxy.LoginProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubs.im.ImServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** IM login (ImLoginManager): after the app login the IM socket logs in with the account's PPU. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ImLoginTest {

    private ImServerStub server;
    /**
     * Holds the last exception given to onLoginFailed. It stays null until the listener hears a
     * failure, which is what the tests poll for.
     */
    private final AtomicReference<LoginProxy.LoginException> failure = new AtomicReference<>();
    /** Held here: ImLoginManager keeps the listener only weakly. */
    private final LoginStateListener listener = new LoginStateListener() {
        @Override
        public void onLoginSuccess() {
        }

        @Override
        public void onLoginFailed(LoginProxy.LoginException e) {
            // Only failures are recorded; onLoginSuccess is left empty because success is checked
            // through UserInfo.
            failure.set(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ImServerStub.start();
        AppConfig.DEBUG = true;
        AppConfig.imIp = server.host();
        AppConfig.imPort = server.port();
    }

    @After
    public void tearDown() throws Exception {
        UnreadStore.getLoginProxy().logout();
        TestApp.waitFor(() -> server.connections() == 0);
        LoginSession.getInstance().removeUserInfo(true);
        AppConfig.DEBUG = false;
        server.stop();
    }

    /**
     * Uses LoginTypeEvent with a success flag rather than LoginSuccessEvent, and does not wait;
     * callers poll UserInfo themselves.
     */
    private void logInApp(String uid, String ppu) {
        LoginSession.getInstance().setPPU(ppu);
        LoginSession.getInstance().setUID(uid);
        LoginSession.getInstance().setIsAuthorized(true);
        LoginTypeInfoVo info = new LoginTypeInfoVo();
        info.setIsLoginSuccess(true);
        LoginTypeEvent event = new LoginTypeEvent();
        event.setLoginTypeInfo(info);
        EventBusHelper.post(event);
    }

    @Test
    public void appLoginLogsTheImSocketInAndFetchesUnreadCounts() {
        server.setUnread(300L, 4);
        logInApp("1001", "ppu-1001");

        TestApp.waitFor(() -> UserInfo.getInstance().isLoggedIn());
        // last returns the latest request the stub got for a command; its body is the decoded
        // login request.
        CZZUserLoginReq login = (CZZUserLoginReq) server.last("login").body;
        assertEquals(1001L, (long) login.uid);
        assertEquals("ppu-1001", login.ppu);
        // The client type, version and frame command are pinned exactly as the app sends them.
        assertEquals(70, (int) login.client_type);
        assertEquals("107.9.0", login.client_version);
        assertEquals(4, server.last("login").frameCmd);
        TestApp.waitFor(() -> UnreadStore.getUnreadCountProxy().getUnreadCount(300L) == 4);
    }

    @Test
    public void aPageCreatedWhileLoggedInLogsTheImSocketIn() {
        // The session is filled without posting any event, so only the page's creation can start
        // the IM login.
        LoginSession.getInstance().setPPU("ppu-1005");
        LoginSession.getInstance().setUID("1005");
        LoginSession.getInstance().setIsAuthorized(true);

        // create() alone is enough to start the login; the page is destroyed at the end.
        ActivityController<SystemMessageActivity> page = Robolectric.buildActivity(SystemMessageActivity.class).create();

        TestApp.waitFor(() -> UserInfo.getInstance().isLoggedIn());
        CZZUserLoginReq login = (CZZUserLoginReq) server.last("login").body;
        assertEquals("ppu-1005", login.ppu);
        // The connect_desc prefix shows which caller started the login.
        assertTrue(login.connect_desc.startsWith("checkLoginIm:"));
        page.destroy();
    }

    @Test
    public void withoutPpuNoConnectionIsMadeAndTheListenerHearsMinus11() {
        // No PPU is set here because the previous tearDown cleared the session. The failure is
        // asserted with no wait, so loginIm reports -11 before returning.
        ImLoginManager.getInstance().loginIm("test", listener);

        assertEquals(-11, failure.get().getErrorCode());
        // last gives null for a command the stub never received.
        assertNull(server.last("login"));
    }

    @Test
    public void aRefusedPpuFailsTheLoginWithTheServersCode() {
        server.setCode("login", 200401);
        LoginSession.getInstance().setPPU("stale");
        LoginSession.getInstance().setUID("1003");
        ImLoginManager.getInstance().loginIm("test", listener);

        TestApp.waitFor(() -> failure.get() != null);
        assertEquals(200401, failure.get().getErrorCode());
        assertNotNull(server.last("login"));
        assertFalse(UserInfo.getInstance().isLoggedIn());
        // After the refusal the stub has received only the login request, nothing more.
        assertTrue(server.received().size() == 1);
    }
}
