/*
 * Robolectric tests of LoginBindActivity, the phone step after WeChat: registering a new user, a
 * captcha check answered without data, typing the number by touch and keyboard, and re-binding a
 * phone bound elsewhere. openBind builds the page straight from an intent shaped like the login
 * step's, with the bind type, isRegister and PPU set by each test. Tests send a captcha, wait in
 * bind until the shown fragment holds its captcha id, and then tap bind. Outcomes are read from
 * the page's result, UserLoginInfo and the requests recorded since the instance's mark. setUp
 * clears the user and scripts the captcha replies every test needs.
 */
package com.ralsavex.check.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.location.LocationProvider;
import com.ralsavex.check.login.R;
import com.ralsavex.check.login.AccountPages;
import com.ralsavex.check.login.activity.LoginBindActivity;
import com.ralsavex.check.login.db.WXInfo;
import com.ralsavex.check.login.vo.LoginViewData;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.backend.BackendStub;

import static com.ralsavex.modulecheckpublish.PublishPages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone step after WeChat: registering a new user, re-binding a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PhoneBindTest {

    private final BackendStub backend = TestApp.backend();
    private final AccountPages.Since sent = AccountPages.since();

    @Before
    public void setUp() {
        UserLoginInfo.getInstance().removeUserInfo(false);
        // Every test gets captcha id cap1 and a passing check unless it scripts verifyCaptcha
        // again.
        backend.reply("zzgbaselogic/getCaptcha", "{\"id\":\"cap1\",\"type\":1}");
        backend.reply("zzgbaselogic/verifyCaptcha", "true");
    }

    /** The bind page as LoginFragment opens it after the login reply. */
    private ActivityController<LoginBindActivity> openBind(int type, int isRegister, String ppu) {
        // The WeChat info the login step would have fetched; op1 must reach the register request.
        WXInfo wx = new WXInfo();
        wx.setOpenID("op1");
        wx.setUnionID("un1");
        wx.setNickName("Wx");
        LoginViewData data = new LoginViewData();
        data.setWxInfo(wx);
        data.setIsRegister(isRegister);
        data.setPPU(ppu);
        data.setUID("201");
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        // The page reads type and the bundle's data. Type 2 is what WeChatLoginTest sees for a new
        // user and type 1 for a rebind.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginBindActivity.class)
                .putExtra("type", type).putExtra("bundle", bundle);
        return Robolectric.buildActivity(LoginBindActivity.class, intent).setup();
    }

    private static void sendCaptchaAndEnter(Activity page, String phone) {
        ((EditText) page.findViewById(R.id.et_mobile)).setText(phone);
        // The captcha request goes out asynchronously, so callers wait on the recorded request or
        // on the stored id before going further.
        page.findViewById(R.id.tv_send_captcha).performClick();
    }

    private void bind(Activity page) {
        // the captcha reply handled: the page keeps its captcha id (bind refuses without one)
        TestApp.waitFor(() -> {
            // The captcha id is read from the LoginViewData in the shown fragment's arguments,
            // where it lands after the getCaptcha reply; no fragment yet counts as not ready.
            Fragment shown = ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(android.R.id.content);
            LoginViewData data = shown == null ? null : shown.getArguments().getParcelable("data");
            return data != null && !TextUtils.isEmpty(data.getCaptchaID());
        });
        ((EditText) page.findViewById(R.id.et_captcha)).setText("123456");
        // Any captcha text works here because verifyCaptcha is scripted.
        page.findViewById(R.id.bt_bind).performClick();
    }

    @Test
    public void newUserRegistersWithPhoneCaptchaAndLocation() {
        backend.reply("zzgbaselogic/checkMobile", "{\"isBind\":false}");
        backend.reply("zzgbaselogic/register", "{\"ppu\":\"PPU9\",\"uid\":\"209\",\"nickName\":\"Wx\"}");
        // A fixed test location so the register request carries a latitude. The assertion compares
        // against LocationProvider, not the literal.
        TencentLocationManager.setTestLocation(new double[]{31.25, 121.5});
        Activity page = openBind(2, 0, null).get();

        sendCaptchaAndEnter(page, "13800138000");
        TestApp.waitFor(() -> sent.last("getCaptcha") != null);
        TextView send = page.findViewById(R.id.tv_send_captcha);
        assertFalse(send.isEnabled());
        // The send button stays disabled during the countdown. Idling the main looper for 61
        // seconds runs it out, after which the button is enabled again with the label checked
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("重新发送", send.getText().toString());
        assertEquals("13800138000", sent.last("getCaptcha").fields.get("mobile"));
        // The captcha request must ask for a length of 6.
        assertEquals("6", sent.last("getCaptcha").fields.get("len"));
        bind(page);

        TestApp.waitFor(page::isFinishing);
        // Registration ends with the page finishing and RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        BackendStub.Received register = sent.last("zzgbaselogic/register");
        assertEquals("13800138000", register.fields.get("mobile"));
        assertEquals("op1", register.fields.get("openId"));
        assertEquals(String.valueOf(LocationProvider.getInstance().getLatitude()), register.fields.get("latitude"));
        // verifyCaptcha must carry cap1, the id from the getCaptcha reply, in its xxzl_cp field.
        assertEquals("cap1", sent.last("verifyCaptcha").fields.get("xxzl_cp"));
        assertEquals("PPU9", UserLoginInfo.getInstance().getPpu());
    }

    @Test
    public void captchaCheckAnsweredWithoutDataKeepsThePageOpen() {
        backend.reply("zzgbaselogic/checkMobile", "{\"isBind\":false}");
        // verifyCaptcha answers null instead of true.
        backend.reply("zzgbaselogic/verifyCaptcha", "null");
        Activity page = openBind(2, 0, null).get();

        sendCaptchaAndEnter(page, "13800138000");
        bind(page);

        // Waits until the check has been sent and the latest dialog has closed, then checks that
        // the page stayed open and register never went out.
        TestApp.waitFor(() -> sent.last("verifyCaptcha") != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
        assertNull(sent.last("zzgbaselogic/register"));
    }

    @Test
    public void aTouchOnThePhoneBoxFocusesItAndTheTypedNumberGetsTheCaptcha() {
        backend.reply("zzgbaselogic/checkMobile", "{\"isBind\":false}");
        Activity page = openBind(2, 0, null).get();
        View window = page.getWindow().getDecorView();
        EditText mobile = page.findViewById(R.id.et_mobile);

        // tap, from PublishPages, delivers a touch through the window; focus must follow it so the
        // input connection below writes into the phone box.
        tap(window, mobile);
        assertTrue("a touch on the phone box gives it no focus", mobile.hasFocus());
        // The number is committed through the focused view's input connection, the path a keyboard
        // takes, instead of through setText.
        window.findFocus().onCreateInputConnection(new EditorInfo()).commitText("13700137000", 1);
        tap(window, page.findViewById(R.id.tv_send_captcha));

        TestApp.waitFor(() -> sent.last("getCaptcha") != null);
        assertEquals("13700137000", sent.last("getCaptcha").fields.get("mobile"));
    }

    @Test
    public void rebindConfirmsAPhoneBoundElsewhereAndKeepsTheLogin() {
        // isBind true makes the page ask for confirmation after the send tap, so confirmDialog
        // comes before bind.
        backend.reply("zzgbaselogic/checkMobile", "{\"isBind\":true}");
        backend.reply("zzgbaselogic/update", "{\"updateState\":\"1\"}");
        Activity page = openBind(1, 1, "PPU8").get();

        sendCaptchaAndEnter(page, "13900139000");
        AccountPages.confirmDialog();
        bind(page);

        TestApp.waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("13900139000", sent.last("zzgbaselogic/update").fields.get("mobile"));
        // A rebind keeps the PPU passed in and saves the unionId from the WeChat info.
        assertEquals("PPU8", UserLoginInfo.getInstance().getPpu());
        assertEquals("un1", UserLoginInfo.getInstance().getUnionID());
    }
}
