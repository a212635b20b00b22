/*
 * Robolectric tests that drive WeChat login end to end. setUp clears the saved user, installs
 * WeChatApiStub as WxApiHolder.wxApi and scripts the wechatauth reply on the shared BackendStub;
 * each test scripts the login reply before calling loginThroughWeChat. That helper routes to the
 * login page and taps the WeChat button, then builds WXEntryActivity from the intent the stub
 * started, which carries WeChat's answer into the app. Outcomes are polled with TestApp.waitFor
 * and checked in UserLoginInfo, recorded requests, toasts, dialogs or the next started activity.
 * tearDown clears wxApi so later tests don't reach this stub.
 */
package com.ralsavex.check.login;

import android.app.Activity;
import android.content.Intent;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.login.activity.LoginBindActivity;
import com.ralsavex.check.login.vo.LoginViewData;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.check.support.share.internal.WxApiHolder;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.BackendStub;
import stubs.wechat.WeChatApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat login: the login page, the WeChat stand-in's answer, the code exchange and the outcomes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class WeChatLoginTest {

    /**
     * A fresh instance for each test, placed in WxApiHolder so the app's WeChat calls reach it.
     */
    private WeChatApiStub weChat;

    @Before
    public void setUp() {
        // UserLoginInfo is a singleton and would otherwise carry a logged-in user from one test to
        // the next in the same JVM.
        UserLoginInfo.getInstance().removeUserInfo(false);
        weChat = new WeChatApiStub(RuntimeEnvironment.getApplication());
        WxApiHolder.wxApi = weChat;
        // Every code exchange returns these values; later assertions look for openId op1 and
        // unionId un1.
        TestApp.backend().reply("zzgbaselogic/wechatauth", "{\"unionId\":\"un1\",\"openId\":\"op1\","
                + "\"accessToken\":\"at1\",\"refreshToken\":\"rt1\",\"expiresIn\":7200,\"nickName\":\"Wx\",\"sex\":1}");
    }

    @After
    public void tearDown() {
        WxApiHolder.wxApi = null;
    }

    /** Opens core/login through the Router, taps the WeChat button, lets WeChat answer. */
    private ActivityController<LoginActivity> loginThroughWeChat() {
        // This is the same routing as AccountPages.open, but the controller is kept so the tests
        // can ask whether the login page finishes.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl("check://jump/core/login/jump").startFrom(from);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, open).setup();
        // The tap makes WeChatApiStub start an activity carrying its answer, which becomes the
        // next recorded intent.
        login.get().findViewById(R.id.rl_login_btn_layout).performClick();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building WXEntryActivity from that intent delivers the answer, and the app then starts
        // the code exchange against the backend.
        Robolectric.buildActivity(com.ralsavex.check.wxapi.WXEntryActivity.class, answer).setup();
        return login;
    }

    @Test
    public void registeredUserIsSavedAndLoginCloses() {
        TestApp.backend().reply("zzgbaselogic/login",
                "{\"ppu\":\"PPU1\",\"uid\":\"101\",\"isRegister\":true,\"userstatus\":1,\"nickName\":\"Nick\"}");

        ActivityController<LoginActivity> login = loginThroughWeChat();

        // The login page finishing marks the end of the flow, so the saved fields are checked only
        // after it.
        TestApp.waitFor(() -> login.get().isFinishing());
        assertEquals("PPU1", UserLoginInfo.getInstance().getPpu());
        assertEquals("101", UserLoginInfo.getInstance().getUid());
        assertTrue(UserLoginInfo.getInstance().haveLogged());
        BackendStub.Received sent = TestApp.backend().last("zzgbaselogic/login");
        // The login request must carry the openId from the wechatauth reply and a type field of 2.
        assertEquals("op1", sent.fields.get("openId"));
        assertEquals("2", sent.fields.get("type"));
        // un1 came from the wechatauth reply; the login reply has no unionId.
        assertEquals("un1", UserLoginInfo.getInstance().getUnionID());
    }

    @Test
    public void punishedUserSeesTheDialogAndNothingIsSaved() {
        TestApp.backend().reply("zzgbaselogic/login", "{\"ppu\":\"PPU2\",\"uid\":\"102\",\"isRegister\":true,"
                + "\"userstatus\":1,\"alertWinInfo\":{\"punishDesc\":\"banned for spam\"}}");

        ActivityController<LoginActivity> login = loginThroughWeChat();

        // The punishDesc text must appear as an alert message while the login page stays open and
        // the PPU stays as removeUserInfo left it.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("banned for spam", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(login.get().isFinishing());
        assertEquals("", UserLoginInfo.getInstance().getPpu());
    }

    @Test
    public void newUserIsSentToTheBindPageToRegister() {
        TestApp.backend().reply("zzgbaselogic/login", "{\"ppu\":\"PPU3\",\"uid\":\"103\",\"isRegister\":false,\"userstatus\":1}");

        loginThroughWeChat();

        // With isRegister false the bind page is started with type 2 and the WeChat info packed as
        // LoginViewData under bundle/data.
        Intent bind = waitForStarted(LoginBindActivity.class);
        assertEquals(2, bind.getIntExtra("type", 0));
        assertEquals("op1", ((LoginViewData) bind.getBundleExtra("bundle").getParcelable("data")).getWxInfo().getOpenID());
    }

    @Test
    public void userWithoutPhoneIsSentToRebindKeepingTheSession() {
        TestApp.backend().reply("zzgbaselogic/login", "{\"ppu\":\"PPU4\",\"uid\":\"104\",\"isRegister\":true,\"userstatus\":2}");

        loginThroughWeChat();

        // userstatus 2 also leads to the bind page, but with type 1, and the PPU from the login
        // reply is already saved.
        Intent bind = waitForStarted(LoginBindActivity.class);
        assertEquals(1, bind.getIntExtra("type", 0));
        assertEquals("PPU4", UserLoginInfo.getInstance().getPpu());
    }

    @Test
    public void failedCodeExchangeShowsTheServerMessageAndStaysOnLogin() {
        // wechatauth fails with code 1 and this message; before marks where this test's requests
        // begin.
        TestApp.backend().replyError("zzgbaselogic/wechatauth", 1, "code expired");
        int before = TestApp.backend().requests().size();

        ActivityController<LoginActivity> login = loginThroughWeChat();

        TestApp.waitFor(() -> "code expired".equals(AccountPages.lastToast()));
        assertFalse(login.get().isFinishing());
        // A failed exchange must send no login request. Only requests after before are checked, so
        // those from earlier tests don't count.
        assertTrue(TestApp.backend().requests().subList(before, TestApp.backend().requests().size())
                .stream().noneMatch(r -> r.path.endsWith("zzgbaselogic/login")));
    }

    /**
     * Polls started intents, discarding each one that isn't for cls until a match arrives, so
     * intents started before it are used up. found is a one-element array because the lambda can
     * only capture effectively final locals.
     */
    private static Intent waitForStarted(Class<?> cls) {
        Intent[] found = new Intent[1];
        TestApp.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
