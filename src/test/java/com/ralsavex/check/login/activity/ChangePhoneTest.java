/*
 * One Robolectric test walks through changing the bound phone. It routes to
 * ChangeMobilePhoneActivity, requests a captcha for a new number, taps bind and confirms the
 * dialog, then completes the WeChat login the page asks for. Replies for every backend path are
 * scripted first on the shared BackendStub, along with a WXInfo row with unionId un1, a logged-in
 * PPU and WeChatApiStub in WxApiHolder. The change page is paused while the login page runs and
 * resumed after it finishes, and the test ends by checking that the update request carries the new
 * number.
 */
package com.ralsavex.check.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.login.AccountPages;
import com.ralsavex.check.login.R;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.db.WXInfo;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.check.support.share.internal.WxApiHolder;
import com.ralsavex.check.wxapi.WXEntryActivity;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendStub;
import stubs.wechat.WeChatApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Changing the bound phone: captcha for the new number, then WeChat again for the same account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChangePhoneTest {

    private final BackendStub backend = TestApp.backend();
    private final AccountPages.Since sent = AccountPages.since();

    @Test
    public void changePhoneAsksForWeChatAgainAndUpdatesWhenItIsTheSameAccount() {
        backend.reply("zzgbaselogic/checkMobile", "{\"isBind\":false}");
        backend.reply("zzgbaselogic/getCaptcha", "{\"id\":\"cap1\",\"type\":1}");
        backend.reply("zzgbaselogic/verifyCaptcha", "true");
        backend.reply("zzgbaselogic/update", "{\"updateState\":\"1\"}");
        // The WeChat answer's unionId un1 matches the stored row, which is the same-account case
        // the test covers.
        backend.reply("zzgbaselogic/wechatauth", "{\"unionId\":\"un1\",\"openId\":\"op1\"}");
        WXInfo wx = new WXInfo();
        wx.setUnionID("un1");
        DaoHolder.wxInfoDaoProvider.getWXInfoDao().insertOrReplace(wx);
        UserLoginInfo.getInstance().setPPU("PPU7");
        UserLoginInfo.getInstance().setIsAuthorized(true);
        // Installed before any tap so that the login page's WeChat button reaches the stub.
        WxApiHolder.wxApi = new WeChatApiStub(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl("check://jump/core/changePhoneNumber/jump").startFrom(from);
        // next() consumes the intent Router started.
        ActivityController<ChangeMobilePhoneActivity> change = Robolectric.buildActivity(ChangeMobilePhoneActivity.class, next()).setup();
        Activity page = change.get();

        ((EditText) page.findViewById(R.id.et_mobile)).setText("13700137000");
        page.findViewById(R.id.tv_send_captcha).performClick();
        // The getCaptcha reply shows nothing on the page (the countdown starts with the checkMobile
        // reply); it only keeps the captcha, without which the bind tap is refused.
        TestApp.waitFor(() -> ReflectionHelpers.getField(
                change.get().getSupportFragmentManager().findFragmentById(android.R.id.content), "captchaVo") != null);
        ((EditText) page.findViewById(R.id.et_captcha)).setText("123456");
        page.findViewById(R.id.bt_bind).performClick();
        // The bind tap asks for confirmation before the page sends the user to WeChat login.
        AccountPages.confirmDialog();
        // Paused while LoginActivity runs and resumed once it has finished, the lifecycle the page
        // goes through when another page covers it.
        change.pause();
        Intent login = next();
        // NEED_REAL_LOGIN_KEY must be present and false; with the default of true, a missing extra
        // fails the test.
        assertFalse(login.getBooleanExtra(LoginActivity.NEED_REAL_LOGIN_KEY, true));
        Activity loginPage = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginPage.findViewById(R.id.rl_login_btn_layout).performClick();
        // The WeChat answer goes through WXEntryActivity, and the login page finishing shows it
        // was handled.
        Robolectric.buildActivity(WXEntryActivity.class, next()).setup();
        TestApp.waitFor(loginPage::isFinishing);
        change.resume();

        // The change page closing shows it accepted the login, after which the update request must
        // carry the new number.
        TestApp.waitFor(page::isFinishing);
        assertEquals("13700137000", sent.last("zzgbaselogic/update").fields.get("mobile"));
        WxApiHolder.wxApi = null;
    }

    /**
     * Takes the next intent the application recorded, so calls must follow the order in which
     * activities were started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
