/*
 * Robolectric tests of the session: a launch that logs in silently from a stored WeChat row, a
 * request that fails on an expired session and is replayed after a silent re-login, and a page
 * that demands login. Each instance takes the shared BackendStub and an AccountPages.Since mark
 * when it is created, so request checks see only this test's traffic. setUp then clears the
 * UserLoginInfo singleton. Replies are scripted before the app acts, and every wait goes through
 * TestApp.waitFor.
 */
package com.ralsavex.check.login.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.login.AccountPages;
import com.ralsavex.check.bussiness.launch.LaunchActivity;
import com.ralsavex.check.bussiness.setting.NotificationSettingActivity;
import com.ralsavex.check.login.R;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.db.WXInfo;
import com.ralsavex.check.login.request.MySettingsRequest;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.check.login.vo.UserVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session: silent login at launch, silent re-login on an expired session, login-checked pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SessionTest {

    private final BackendStub backend = TestApp.backend();
    /**
     * Field initializers run for each test instance before setUp, so the mark leaves out requests
     * made by earlier tests.
     */
    private final AccountPages.Since sent = AccountPages.since();

    @Before
    public void setUp() {
        UserLoginInfo.getInstance().removeUserInfo(false);
    }

    /** The WeChat row a past WeChat login left in the login database. */
    private static void storeWeChatRow() {
        // This is the row the silent login reads. Its openID and refreshToken are checked later on
        // the login request.
        WXInfo wx = new WXInfo();
        wx.setOpenID("op5");
        wx.setUnionID("un5");
        wx.setAccessToken("at5");
        wx.setRefreshToken("rt5");
        wx.setReserve1("1.9.0");
        // Written straight into the login database through DaoHolder, as a past WeChat login would
        // have left it.
        DaoHolder.wxInfoDaoProvider.getWXInfoDao().insertOrReplace(wx);
    }

    @Test
    public void launchLogsInSilentlyWithTheStoredWeChatTokens() {
        storeWeChatRow();
        backend.reply("zzgbaselogic/login", "{\"ppu\":\"PPU5\",\"uid\":\"305\",\"nickName\":\"N5\"}");
        backend.reply("zzgbaselogic/mySettings", "{\"nickName\":\"N5\"}");
        // The permissions are granted before LaunchActivity is built, so the launch runs with them
        // already present.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Robolectric.buildActivity(LaunchActivity.class).setup();

        // haveLogged turning true shows the login reply was saved; the saved values and the
        // request fields are checked after that.
        TestApp.waitFor(() -> UserLoginInfo.getInstance().haveLogged());
        assertEquals("PPU5", UserLoginInfo.getInstance().getPpu());
        assertEquals("305", UserLoginInfo.getInstance().getUid());
        BackendStub.Received login = sent.last("zzgbaselogic/login");
        assertEquals("op5", login.fields.get("openId"));
        assertEquals("rt5", login.fields.get("refreshToken"));
    }

    @Test
    public void expiredSessionLogsInAgainAndReplaysTheRequest() throws Exception {
        storeWeChatRow();
        // A logged-in session with PPU OLD, so the first settings request goes out on the old
        // session.
        UserLoginInfo.getInstance().setPPU("OLD");
        UserLoginInfo.getInstance().setUID("306");
        UserLoginInfo.getInstance().setIsAuthorized(true);
        // The first mySettings call fails with code -8, which the app must treat as an expired
        // session before logging in again.
        backend.replyError("zzgbaselogic/mySettings", -8, "session expired");
        backend.reply("zzgbaselogic/login", "{\"ppu\":\"NEW\",\"uid\":\"306\"}");
        // A second thread spins until a login request appears after the mark and then rescripts
        // mySettings, so the replayed request succeeds instead of getting -8 again.
        Thread server = new Thread(() -> {  // the server side: once logged in again, settings answer
            while (sent.last("zzgbaselogic/login") == null) {
                Thread.yield();
            }
            backend.reply("zzgbaselogic/mySettings", "{\"nickName\":\"Again\"}");
        });
        server.start();
        AtomicReference<Object> result = new AtomicReference<>();

        // MySettingsRequest is sent directly. Every callback stores what it got, so a failure ends
        // the wait and then fails at the UserVo cast instead of hanging.
        FormRequestEntity.get().addReqParamInfo(MySettingsRequest.class).send(null, new IReqWithEntityCaller<UserVo>() {
            @Override
            public void onSuccess(UserVo vo, IRequestEntity entity) {
                result.set(vo);
            }

            @Override
            public void onFail(ResponseErrorEntity error, IRequestEntity entity) {
                result.set(error);
            }

            @Override
            public void onError(ReqError error, IRequestEntity entity) {
                result.set(error);
            }
        });

        TestApp.waitFor(() -> result.get() != null);
        // Waits at most a second, since the thread has normally ended already.
        server.join(1000);
        assertEquals("Again", ((UserVo) result.get()).getNickName());
        assertEquals("NEW", UserLoginInfo.getInstance().getPpu());
        // The replayed request's cookie must carry NEW, which shows the session was swapped before
        // the replay.
        assertTrue(sent.last("zzgbaselogic/mySettings").headers.get("cookie").contains("NEW"));
    }

    @Test
    public void loginCheckedPageOpensLoginAndClosesWhenLoginIsCancelled() {
        // Opens notificationSetting through Router; with no user logged in, the page itself starts
        // LoginActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl("check://jump/core/notificationSetting/jump").startFrom(from);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<NotificationSettingActivity> page =
                Robolectric.buildActivity(NotificationSettingActivity.class, open).setup();

        Intent login = shadowOf(page.get()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginPage = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // Backing out of login without logging in must also close the page that asked for it.
        loginPage.findViewById(R.id.back_img).performClick();

        TestApp.waitFor(() -> page.get().isFinishing());
    }
}
