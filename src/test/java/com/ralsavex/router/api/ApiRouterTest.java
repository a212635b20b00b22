/*
 * Tests the in-app API bus. post builds a call by module, controller and action, sends it from the
 * service side, and stores the returned code and value. A served action answers code 0 with its
 * value. An action nobody serves answers -1 with null. ApiRouter is shared across tests in the
 * JVM, so each test first moves the clock on by a second.
 */
package com.ralsavex.router.api;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.login.account.LoginSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** The in-app API bus as App starts it (BaseApp binds ApiRouteService). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ApiRouterTest {

    /**
     * ApiRouter outlives the app of an earlier test in this JVM; a bind that app left pending is
     * retried only a second later (the bind guard), so let that second pass.
     */
    @Before
    public void letAPendingBindExpire() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /**
     * Holds {code, result}. It stays null until the callback fires, which is what post waits on.
     */
    private final AtomicReference<Object[]> answer = new AtomicReference<>();

    /** Posts as CheckLoginBaseActivity.checkLogin does and waits for the answer. */
    private void post(String module, String controller, String action) {
        ApiRouter.getInstance().createBus().setModule(module).setController(controller).setAction(action)
                .fromService().post(new ApiCallback<Boolean>(Boolean.class) {
                    @Override
                    public void onResult(int code, Boolean result) {
                        answer.set(new Object[]{code, result});
                    }
                });
        TestApp.waitFor(() -> answer.get() != null);
    }

    @Test
    public void isLoginReachesLoginSessionAndItsAnswerReachesTheCaller() {
        LoginSession.getInstance(); // registers itself with the bus, as on first use in the app

        post("mainApp", "loginInfo", "isLogin");

        assertEquals(0, answer.get()[0]);
        // The answer must equal the session's own value and also be false, so no user is logged in
        // under the test app here.
        assertEquals(LoginSession.getInstance().haveLogged(), answer.get()[1]);
        assertEquals(false, answer.get()[1]);
    }

    @Test
    public void actionNobodyServesIsAnsweredWithMinusOne() {
        post("mainApp", "loginInfo", "noSuchAction");

        assertEquals(-1, answer.get()[0]);
        // The unserved action carries no value along with its -1.
        assertEquals(null, answer.get()[1]);
    }
}
