/*
 * Checks WeChat pay through the handler from PayHandlerFactory.create("0"). pay() starts a payment
 * from a CheckSupportBaseActivity, requires the next started intent to target WXPayEntryActivity,
 * and builds that activity, whose handling fires one PayCallback method that is stored in outcome.
 * setUp puts a fresh WeChatApiStub in WxApiHolder and tearDown clears it. Calling setPayResult on
 * the stub, and registering backend replies, must happen before pay().
 */
package com.ralsavex.check.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.login.AccountPages;
import com.ralsavex.check.bussiness.pay.api.PayCallback;
import com.ralsavex.check.bussiness.pay.api.PayHandlerFactory;
import com.ralsavex.check.bussiness.pay.vo.PayDataVo;
import com.ralsavex.check.bussiness.pay.vo.PayInfoStateVo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.share.internal.WxApiHolder;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStub;
import stubs.wechat.WeChatApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat pay: the app's pay handler, the WeChat stand-in and the pay result receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class WeChatPayTest {

    private final BackendStub backend = TestApp.backend();
    /**
     * Taken when the test instance is created, before setUp runs. paidAnswerIsCheckedWithTheServer
     * looks up the queryPayInfo request through it.
     */
    private final AccountPages.Since sent = AccountPages.since();
    /**
     * Holds whichever callback fired: a PayInfoStateVo on success, the error string on failure, or
     * the literal "cancel". It stays null until then, which is what waitFor polls on.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();
    private WeChatApiStub weChat;
    private Activity page;

    @Before
    public void setUp() {
        weChat = new WeChatApiStub(RuntimeEnvironment.getApplication());
        WxApiHolder.wxApi = weChat;
        page = Robolectric.buildActivity(CheckSupportBaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        WxApiHolder.wxApi = null;
    }

    /** Pays as an order page would, lets WeChat answer to the pay entry, returns that entry. */
    private Activity pay() {
        // prepayId is expected in the PayReq sent to WeChat; payId and mchId are expected in the
        // queryPayInfo request.
        PayDataVo data = new Gson().fromJson("{\"payId\":\"p1\",\"mchId\":\"m1\",\"prepayId\":\"wx9\"}", PayDataVo.class);
        PayHandlerFactory.create("0").start(page, data, null, new PayCallback() {
            @Override
            public void onSuccess(PayInfoStateVo payInfo) {
                outcome.set(payInfo);
            }

            @Override
            public void onFailure(String error) {
                outcome.set(error);
            }

            @Override
            public void onCancel() {
                outcome.set("cancel");
            }
        });
        // getNextStartedActivity pops the application's queue, so this is the first activity
        // started after the pay call.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
    }

    @Test
    public void payIsUnpaidUnlessWeChatSaysOtherwise() {
        // setPayResult is never called here, so whatever the stub answers by default must end in
        // onCancel.
        Activity entry = pay();

        TestApp.waitFor(() -> outcome.get() != null);
        assertEquals("cancel", outcome.get());
        assertEquals("wx9", ((PayReq) weChat.sent().get(0)).prepayId);
        // The pay entry activity finishes once it has handled WeChat's answer.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void paidAnswerIsCheckedWithTheServer() {
        backend.reply("queryPayInfo", "{}");
        // With answer 0 the handler goes on to query the server. The empty {} reply is enough for
        // onSuccess to deliver a PayInfoStateVo.
        weChat.setPayResult(0);

        pay();

        TestApp.waitFor(() -> outcome.get() instanceof PayInfoStateVo);
        BackendStub.Received query = sent.last("queryPayInfo");
        assertEquals("p1", query.fields.get("payId"));
        assertEquals("m1", query.fields.get("mchId"));
    }
}
