/*
 * Tests the confirm-order page under Robolectric on a tall screen. Each test logs in through
 * LoginSession and installs an OrderBridge that records every toast message. It then opens the
 * page by routing from a blank host activity, builds the activity that the route started, and
 * waits for the price. Requests are seen through the shared BackendStub. countOf counts them by
 * path suffix, and waitRequest waits for a count and returns the last match. buyAndLeavePayPage
 * chains order creation, the pay URL fetch and the closing of the pay page, after which the page
 * asks for the pay result; the tests vary that result. Every recorded controller is torn down
 * after each test.
 */
package com.ralsavex.checkorder.confirmorder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.bridge.OrderBridge;
import com.ralsavex.check.bussiness.address.ChooseAddressActivity;
import com.ralsavex.check.bussiness.voucher.VoucherActivity;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.checkorder.base.vo.DefaultRedListVo;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.uilib.crouton.ToastStyle;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm order: load, address and red-packet refresh, buy rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp")
public class ConfirmOrderTest {

    /**
     * Default confirmGeneralOrder reply: address a1 (consignee Li), info i1, consign select "0",
     * total 9900 fen described as "total", red packet r1. Tests derive variants either by string
     * replace or by cutting the last brace and appending fields.
     */
    static final String ORDER = "{\"address\":{\"id\":\"a1\",\"name\":\"Li\",\"mobile\":\"138\",\"detail\":\"D\"},"
            + "\"infoData\":{\"infoId\":\"i1\",\"infoTitle\":\"Shoe\"},"
            + "\"userAddressSelect\":{\"title\":\"Mine\"},\"consignInfo\":{\"title\":\"Platform\",\"select\":\"0\",\"show\":\"1\"},"
            + "\"priceInfo\":{\"sumPriceFen\":\"9900\",\"sumPriceDescribe\":\"total\"},"
            + "\"saleInfo\":{\"saleDescribe\":\"-5\",\"packSelectStatus\":\"1\",\"redPackInfo\":{\"selectedIds\":[\"r1\"]}}}";

    private final BackendStub backend = TestApp.backend();
    /**
     * Filled by the bridge installed in logIn; tests assert on exact message texts.
     */
    private final List<String> toasts = new ArrayList<>();
    /**
     * Every controller built through start or openConfirm, including the blank host, so closeAll
     * can tear each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() {
        LoginSession.getInstance().setPPU("ppu-1", true);
        LoginSession.getInstance().setUID("1001");
        LoginSession.getInstance().setIsAuthorized(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkOrderListener is a static field, so it is set again before every test. Messages
        // still go on to super, so the normal toast path runs as well.
        ApiConfig.checkOrderListener = new OrderBridge() {
            @Override
            public void showToast(String msg, ToastStyle style) {
                toasts.add(msg);
                super.showToast(msg, style);
            }
        };
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) {
            // Each controller goes pause, stop, destroy, in the order it was opened.
            c.pause().stop().destroy();
        }
    }

    private Activity start(Intent intent) throws Exception {
        // The activity class is read from the intent's component, and setup() drives it through
        // create, start and resume before it is returned.
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        opened.add(c);
        return c.get();
    }

    private Activity openConfirm() throws Exception {
        return openConfirm(ORDER);
    }

    private Activity openConfirm(String order) throws Exception {
        // The reply is set before routing, so the page's first load already receives ORDER or the
        // given variant.
        backend.reply("zzgorderlogic/confirmGeneralOrder", order);
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        opened.add(home);
        Activity from = home.get();
        // The route gives spuId s1, size 42, price 9900 and sellType 1; the first test checks that
        // spuId and size reach the load request.
        Router.parseUrl("check://jump/order/confirm/jump?spuId=s1&size=42&price=9900&sellType=1").startFrom(from);
        // Robolectric only records the intent that Router started from the host, so the page is
        // built from it here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity a = start(next);
        TextView price = a.findViewById(R.id.real_price_tv);
        // Waiting for "99" in the price text makes sure the reply's total has been rendered before
        // any test reads the page.
        TestApp.waitFor(() -> price.getText().toString().contains("99"));
        return a;
    }

    /**
     * Waits until at least count requests end with tail, then returns the latest one. Callers take
     * countOf first, so before + 1 means one new request since that moment.
     */
    private BackendStub.Received waitRequest(String tail, int count) {
        TestApp.waitFor(() -> countOf(tail) >= count);
        return backend.last(tail);
    }

    /**
     * Counts across the whole request log by suffix, so every request made so far with that ending
     * is included.
     */
    private int countOf(String tail) {
        int n = 0;
        for (BackendStub.Received r : backend.requests()) {
            if (r.path.endsWith(tail)) n++;
        }
        return n;
    }

    @Test
    public void firstLoadSendsRouteParamsAndShowsTotal() throws Exception {
        // The count is taken before opening, so the wait below needs a request made by this open.
        int before = countOf("confirmGeneralOrder");
        Activity a = openConfirm();
        BackendStub.Received got = waitRequest("confirmGeneralOrder", before + 1);
        assertEquals("s1", got.fields.get("spuId"));
        assertEquals("42", got.fields.get("size"));
        // A first load sends isRefresh "0"; a reload after a new choice sends "1".
        assertEquals("0", got.fields.get("isRefresh"));
        assertTrue(((TextView) a.findViewById(R.id.real_price_tv)).getText().toString().startsWith("total"));
        assertEquals("Li", ((TextView) a.findViewById(R.id.consignee)).getText().toString());
    }

    @Test
    public void addressAndRedPacketChoicesRefreshTheOrder() throws Exception {
        Activity a = openConfirm();
        View area = a.findViewById(R.id.main_recycler); // each address area holds the texts it is named for
        // Each pair is a layout id and a text id; the text must be shown, have height, and be a
        // direct child of that layout.
        for (int[] group : new int[][]{{R.id.person_address_layout, R.id.person_address_title}, {R.id.container, R.id.consignee},
                {R.id.check_address_layout, R.id.check_address_title}}) {
            View text = area.findViewById(group[1]);
            assertTrue(text.isShown() && text.getHeight() > 0 && text.getParent() == area.findViewById(group[0]));
        }
        int before = countOf("confirmGeneralOrder");
        // The next reply marks consign as selected, so the page's state after the click matches
        // the request it sent.
        backend.reply("zzgorderlogic/confirmGeneralOrder", ORDER.replace("\"select\":\"0\"", "\"select\":\"1\""));
        area.findViewById(R.id.check_address_layout).performClick();
        // Choosing the check address sends isConsign "1".
        assertEquals("1", waitRequest("confirmGeneralOrder", before + 1).fields.get("isConsign"));
        area.findViewById(R.id.person_address_layout).performClick(); // chosen until now, whether or not the reply has come
        // The second request must send isConsign "0" even if the first reply has not been handled
        // yet.
        assertEquals("0", waitRequest("confirmGeneralOrder", before + 2).fields.get("isConsign"));
        // The default reply is put back, so later reloads return consign select "0" again.
        backend.reply("zzgorderlogic/confirmGeneralOrder", ORDER);

        before = countOf("confirmGeneralOrder");
        a.findViewById(R.id.main_recycler).findViewById(R.id.container).performClick();
        assertEquals(ChooseAddressActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AddressVo picked = new AddressVo();
        picked.setId("a2");
        // The chooser's static callback is called directly; the reload must send reselectedItem
        // addressId, the new id a2 and isRefresh "1".
        ChooseAddressActivity.chooseCallback.onAddressSelected(picked);
        BackendStub.Received got = waitRequest("confirmGeneralOrder", before + 1);
        assertEquals("addressId", got.fields.get("reselectedItem"));
        assertEquals("a2", got.fields.get("addressId"));
        assertEquals("1", got.fields.get("isRefresh"));

        // Tapping the offer price opens the voucher page, passing the infoId from the loaded
        // infoData.
        a.findViewById(R.id.offer_price_tv).performClick();
        Intent voucher = shadowOf(a).getNextStartedActivity();
        assertEquals(VoucherActivity.class.getName(), voucher.getComponent().getClassName());
        assertEquals("i1", voucher.getStringExtra("infoId"));
        DefaultRedListVo reds = new Gson().fromJson("{\"selectedIds\":[\"r9\"]}", DefaultRedListVo.class);
        // The static red-packet handler is called directly; the ids reach the request as "[r9]",
        // with reselectedItem packId.
        VoucherActivity.redPacketHandler.onRedList(reds);
        // before + 2, because the address reload was request before + 1.
        got = waitRequest("confirmGeneralOrder", before + 2);
        assertEquals("packId", got.fields.get("reselectedItem"));
        assertEquals("[r9]", got.fields.get("packIds"));
    }

    @Test
    public void buyNeedsAgreementAndCode3DisablesBuy() throws Exception {
        Activity a = openConfirm();
        // After this first tap, buying only shows the agreement toast; the second tap below lets
        // the buy go through.
        a.findViewById(R.id.selected_img).performClick();
        a.findViewById(R.id.buy_btn).performClick();
        assertTrue(toasts.contains("请同意买家须知"));

        a.findViewById(R.id.selected_img).performClick();
        // Creation fails with code 3; the page must show the server message and disable the buy
        // button.
        backend.replyError("zzgorderlogic/createGeneralOrder", 3, "sold out");
        int before = countOf("createGeneralOrder");
        a.findViewById(R.id.buy_btn).performClick();
        BackendStub.Received got = waitRequest("createGeneralOrder", before + 1);
        // The create request carries the info and address ids from the loaded order (i1, a1).
        assertEquals("i1", got.fields.get("infoId"));
        assertEquals("a1", got.fields.get("addressId"));
        TestApp.waitFor(() -> toasts.contains("sold out"));
        assertFalse(a.findViewById(R.id.buy_btn).isEnabled());
    }

    @Test
    public void protocolLineShowsItsWordAndOpensTheAgreement() throws Exception {
        // Cutting ORDER's closing brace and appending a field adds an agreement object to the
        // reply.
        Activity a = openConfirm(ORDER.substring(0, ORDER.length() - 1) + ",\"agreement\":{\"head\":\"Rules\",\"body\":\"Read first\","
                + "\"url\":\"https://m.market.example/buyer-rules\"}}");
        TextView protocol = a.findViewById(R.id.protocol_text);
        // A non-null tag on the protocol text is used as the sign that the agreement has been
        // bound.
        TestApp.waitFor(() -> protocol.isShown() && protocol.getTag() != null);
        // The shown text is the fixed string below, not the reply's head or body.
        assertEquals("《买家须知》", protocol.getText().toString());
        assertTrue(protocol.getWidth() > 0 && protocol.getHeight() > 0);
        protocol.performClick();
        // Tapping the line starts an activity whose url extra is the agreement's url.
        assertEquals("https://m.market.example/buyer-rules", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    /** Buys, follows the web pay redirect, and leaves the pay page, which asks for the pay result. */
    private Activity buyAndLeavePayPage(String payResult) throws Exception {
        return buyAndLeavePayPage(openConfirm(), payResult);
    }

    private Activity buyAndLeavePayPage(Activity a, String payResult) throws Exception {
        // Order creation returns orderId o1 and payId p1. The pay URL request must carry o1, and
        // the pay-result query must carry p1.
        backend.reply("zzgorderlogic/createGeneralOrder", "{\"orderId\":\"o1\",\"payId\":\"p1\",\"mchId\":\"m1\"}");
        backend.reply("zzgorderlogic/getGeneralMWebPayUrl", "{\"redirectUrl\":\"https://pay.market.example/cashier?o=o1\"}");
        // The pay-result stub is set with write and a full respCode/errMsg/respData body, which
        // lets each test choose code and data.
        backend.write("zzgorderlogic/isGeneralPaySuccess", payResult);
        a.findViewById(R.id.buy_btn).performClick();
        // Buying runs through two replies before the pay page starts, so this waits for the intent
        // instead of reading it at once.
        TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals("o1", backend.last("getGeneralMWebPayUrl").fields.get("orderId"));
        assertEquals("https://pay.market.example/cashier?o=o1", web.getStringExtra("url"));
        // The pay page is built from the recorded intent but not added to opened, because it is
        // torn down right here.
        ActivityController<?> pay = Robolectric.buildActivity(Class.forName(web.getComponent().getClassName()).asSubclass(Activity.class), web).setup();
        int before = countOf("isGeneralPaySuccess");
        // Finishing and destroying the pay page is what makes the page send the result query,
        // checked by payId p1.
        pay.get().finish();
        pay.pause().stop().destroy();
        assertEquals("p1", waitRequest("isGeneralPaySuccess", before + 1).fields.get("payId"));
        return a;
    }

    @Test
    public void unpaidResultClosesWithoutSuccess() throws Exception {
        // success 0 means not paid: the page still closes, but without the success toast.
        Activity a = buyAndLeavePayPage("{\"respCode\":0,\"errMsg\":\"\",\"respData\":{\"success\":0}}");
        TestApp.waitFor(a::isFinishing);
        assertFalse(toasts.contains("支付成功"));
    }

    @Test
    public void payResultWithoutDataClosesTheLoadingDialog() throws Exception {
        Activity a = buyAndLeavePayPage("{\"respCode\":0,\"errMsg\":\"\",\"respData\":null}");
        // With null respData, the latest dialog must be dismissed and the page must stay open.
        TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void paidResultShowsSuccessAndOpensJumpUrl() throws Exception {
        Activity a = buyAndLeavePayPage("{\"respCode\":0,\"errMsg\":\"\",\"respData\":{\"success\":1,\"jumpUrl\":\"check://jump/order/detail/jump?orderId=o1\"}}");
        TestApp.waitFor(a::isFinishing);
        assertTrue(toasts.contains("支付成功"));
        assertEquals("o1", shadowOf(a).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void feeRowsShowTheirTextsAndPayingStillWorks() throws Exception {
        // The first fee row has every field; the second has no oldFee or tag, so those views must
        // be GONE.
        String order = ORDER.substring(0, ORDER.length() - 1) + ",\"feeInfos\":[{\"title\":\"Freight\",\"oldFee\":\"20\",\"fee\":\"10\",\"tag\":\"Half\"},"
                + "{\"title\":\"Service\",\"fee\":\"5\"}]}";
        Activity a = openConfirm(order);
        ViewGroup fees = a.findViewById(R.id.fee_layout);
        TestApp.waitFor(() -> fees.getChildCount() >= 2);
        View window = a.getWindow().getDecorView();
        // A null cell means the view must be GONE. Any other cell must match the text and lie
        // fully inside the decor view, which is sized by the 400x3000dp qualifier.
        String[][] rows = {{"Freight", "20", "10", "Half"}, {"Service", null, "5", null}};
        int[] ids = {R.id.title_tv, R.id.old_fee_tv, R.id.fee_tv, R.id.tag_tv};
        for (int r = 0; r < rows.length; r++) {
            for (int i = 0; i < ids.length; i++) {
                TextView tv = fees.getChildAt(r).findViewById(ids[i]);
                if (rows[r][i] == null) {
                    assertEquals(View.GONE, tv.getVisibility());
                    continue;
                }
                int[] at = new int[2];
                tv.getLocationInWindow(at);
                assertEquals(rows[r][i], tv.getText().toString());
                // Left and top must be non-negative, and right and bottom within the window. For
                // example, a view at x 350 with width 60 passes only if the window is at least 410
                // wide.
                assertTrue(rows[r][i], tv.isShown() && tv.getWidth() > 0 && tv.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                        && at[0] + tv.getWidth() <= window.getWidth() && at[1] + tv.getHeight() <= window.getHeight());
            }
        }
        CharSequence old = ((TextView) fees.getChildAt(0).findViewById(R.id.old_fee_tv)).getText();
        // The old fee must carry exactly one StrikethroughSpan over its text.
        assertEquals(1, ((Spanned) old).getSpans(0, old.length(), StrikethroughSpan.class).length);

        // The same activity goes on to pay, so fee rows must not block the buy flow.
        buyAndLeavePayPage(a, "{\"respCode\":0,\"errMsg\":\"\",\"respData\":{\"success\":1,\"jumpUrl\":\"check://jump/order/detail/jump?orderId=o1\"}}");
        TestApp.waitFor(a::isFinishing);
        assertTrue(toasts.contains("支付成功"));
    }

    @Test
    public void failedPayQueryOffersRetry() throws Exception {
        // A failed query (respCode -1) must open the two-button dialog and keep the page open.
        Activity a = buyAndLeavePayPage("{\"respCode\":-1,\"errMsg\":\"busy\",\"respData\":null}");
        FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
        TestApp.waitFor(() -> fm.findFragmentByTag("CheckTitleContentLeftAndRightTwoBtnType") != null);
        assertFalse(a.isFinishing());
        // The query is stubbed again before the retry; this reply has no jumpUrl, and success 1
        // must still finish the page with the success toast.
        backend.reply("zzgorderlogic/isGeneralPaySuccess", "{\"success\":1}");
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("CheckTitleContentLeftAndRightTwoBtnType");
        TestApp.waitFor(() -> dialog.getDialog() != null);
        // The dialog's right button sends the result query again.
        dialog.getDialog().findViewById(R.id.common_dialog_operate_two_btn).performClick();
        TestApp.waitFor(a::isFinishing);
        assertTrue(toasts.contains("支付成功"));
    }
}
