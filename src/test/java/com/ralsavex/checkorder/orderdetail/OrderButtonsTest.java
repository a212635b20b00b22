/*
 * Checks the order-detail bottom-bar buttons. Each test stubs getGeneralOrder with a title module
 * and a module "3" holding two buttons made by button(). It opens the detail route for order o1
 * and waits until the first bar button shows the first button's name. Tapping operate_btn_1 and
 * operate_btn_2 then runs the action for each opId. Tests check request fields, dialogs found by
 * fragment tag, started intents and the toasts recorded by the bridge set in logIn. Every recorded
 * controller is torn down after each test.
 */
package com.ralsavex.checkorder.orderdetail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.bridge.OrderBridge;
import com.ralsavex.check.bussiness.address.ChooseAddressActivity;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.support.ui.wheelview.WheelView;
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

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order detail bottom-bar buttons: each opId's action and its request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp")
public class OrderButtonsTest {

    private final BackendStub backend = TestApp.backend();
    private final List<String> toasts = new ArrayList<>();
    /**
     * Holds the host and detail controllers from openWithButtons, so closeAll can tear each one
     * down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() {
        LoginSession.getInstance().setPPU("ppu-1", true);
        LoginSession.getInstance().setUID("1001");
        LoginSession.getInstance().setIsAuthorized(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The static bridge is set again before each test, and it both records each message and
        // passes it on to super.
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
            c.pause().stop().destroy();
        }
    }

    /** Opens order o1 whose bottom bar holds the two given buttons (JSON objects). */
    private FragmentActivity openWithButtons(String first, String second) throws Exception {
        // Module "3" carries the bar's buttons in the given order, so first maps to operate_btn_1
        // and second to operate_btn_2.
        backend.reply("zzgorderlogic/getGeneralOrder", "[{\"moduleId\":\"1\",\"title\":\"t\"},{\"moduleId\":\"3\",\"buttons\":[" + first + "," + second + "]}]");
        backend.reply("zzgorderlogic/lastOrderTrace", "null");
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        opened.add(home);
        Router.parseUrl("check://jump/order/detail/jump?orderId=o1").startFrom(home.get());
        // Router's start is only recorded, so the detail activity is built from that intent below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        opened.add(c);
        FragmentActivity a = (FragmentActivity) c.get();
        // the bar shows before the reply comes; the buttons act once they carry the reply's names
        String name = first.replaceFirst(".*?\"name\":\"([^\"]*)\".*", "$1");
        // Waiting on the text as well as visibility means the buttons already carry the reply's
        // data before a test taps them.
        TestApp.waitFor(() -> a.findViewById(R.id.operate_btn_1).isShown()
                && name.equals(((TextView) a.findViewById(R.id.operate_btn_1)).getText().toString()));
        return a;
    }

    /**
     * data must be empty or start with a comma, since it is appended after orderId. For example,
     * button("requestRefund", "") gives
     * {"opId":"requestRefund","name":"requestRefund","data":{"orderId":"o1"}}.
     */
    private static String button(String opId, String data) {
        return "{\"opId\":\"" + opId + "\",\"name\":\"" + opId + "\",\"data\":{\"orderId\":\"o1\"" + data + "}}";
    }

    private int countOf(String tail) {
        int n = 0;
        for (BackendStub.Received r : backend.requests()) {
            if (r.path.endsWith(tail)) n++;
        }
        return n;
    }

    /**
     * Waits until the fragment with the tag exists and its Dialog has been created, so callers can
     * search the dialog's views at once.
     */
    private static DialogFragment dialog(FragmentActivity a, String token) {
        FragmentManager fm = a.getSupportFragmentManager();
        TestApp.waitFor(() -> fm.findFragmentByTag(token) != null && ((DialogFragment) fm.findFragmentByTag(token)).getDialog() != null);
        return (DialogFragment) fm.findFragmentByTag(token);
    }

    @Test
    public void cancelPicksReasonOnTheWheelAndReloads() throws Exception {
        FragmentActivity a = openWithButtons(button("cancelOrderFromBuyer", ",\"sheetInfo\":{\"title\":\"Why\",\"choiceList\":["
                + "{\"desc\":\"A\",\"reasonId\":\"r1\"},{\"desc\":\"B\",\"reasonId\":\"r2\"},{\"desc\":\"C\",\"reasonId\":\"r3\"}]}"),
                button("cancelOrderFromSeller", ""));
        backend.reply("zzgorderlogic/cancelGeneralOrder", "{}");
        // Loads are counted before the cancel, so a reload is proved by the count rising.
        int loads = countOf("getGeneralOrder");
        a.findViewById(R.id.operate_btn_1).performClick();
        DialogFragment wheelDialog = dialog(a, "CheckOrderCancelOrderSelectReason");
        WheelView wheel = wheelDialog.getDialog().findViewById(R.id.wheel_view);
        // The wheel opens on index 1; moving it to 2 selects the third reason, so the request must
        // send r3.
        assertEquals(1, wheel.getCurrentIndex());
        wheel.setCurrentIndex(2);
        wheelDialog.getDialog().findViewById(R.id.sure).performClick();
        TestApp.waitFor(() -> backend.last("cancelGeneralOrder") != null);
        assertEquals("r3", backend.last("cancelGeneralOrder").fields.get("cancelReasonId"));
        TestApp.waitFor(() -> toasts.contains("取消订单成功") && countOf("getGeneralOrder") > loads);
    }

    @Test
    public void alertInfoAsksFirstThenConfirmsReceiptOrShowsServerError() throws Exception {
        FragmentActivity a = openWithButtons(button("confirmReceipt", ",\"alertInfo\":{\"title\":\"Sure?\",\"sureText\":\"Yes\",\"cancelText\":\"No\"}"),
                button("confirmBuy", ""));
        // Confirming receipt fails with code 9; its message must appear as a toast.
        backend.replyError("zzgorderlogic/confirmOrder", 9, "too early");
        int before = countOf("confirmOrder");
        a.findViewById(R.id.operate_btn_1).performClick();
        // With alertInfo, the first tap only asks, so no confirm request has been sent yet.
        assertEquals(before, countOf("confirmOrder"));
        // The right button of the ask dialog goes on with the confirm request.
        dialog(a, "CheckTitleContentLeftAndRightTwoBtnType").getDialog().findViewById(R.id.common_dialog_operate_two_btn).performClick();
        TestApp.waitFor(() -> toasts.contains("too early"));
        assertEquals("o1", backend.last("confirmOrder").fields.get("orderId"));

        // confirmBuy sends buyerAcceptFlaw, and its success toast is expected.
        backend.reply("zzgorderlogic/buyerAcceptFlaw", "{}");
        a.findViewById(R.id.operate_btn_2).performClick();
        TestApp.waitFor(() -> toasts.contains("提交成功"));
    }

    @Test
    public void modifyAddressGoesThroughTheChooser() throws Exception {
        FragmentActivity a = openWithButtons(button("modifyBuyerAddress", ",\"addressId\":\"a1\""), button("makePhoneCall", ",\"phoneNumber\":\"10086\""));
        backend.reply("zzgorderlogic/buyerUpdateAddress", "{}");
        a.findViewById(R.id.operate_btn_1).performClick();
        assertEquals(ChooseAddressActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AddressVo picked = new AddressVo();
        picked.setId("a9");
        // The chooser's static callback is called directly; the update request must carry the new
        // id a9.
        ChooseAddressActivity.chooseCallback.onAddressSelected(picked);
        TestApp.waitFor(() -> toasts.contains("修改地址成功"));
        assertEquals("a9", backend.last("buyerUpdateAddress").fields.get("addressId"));

        a.findViewById(R.id.operate_btn_2).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // makePhoneCall starts an ACTION_DIAL intent built from the phoneNumber in data.
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void refundJumpAndPayNow() throws Exception {
        FragmentActivity a = openWithButtons(button("requestRefund", ""), button("payNow", ",\"payId\":\"p1\",\"mchId\":\"m1\""));
        a.findViewById(R.id.operate_btn_1).performClick();
        Intent refund = shadowOf(a).getNextStartedActivity();
        assertTrue(refund.getComponent().getClassName().endsWith("RequestRefundActivity"));
        // requestRefund only starts the refund page with the order id; no request is stubbed for
        // it.
        assertEquals("o1", refund.getStringExtra("orderId"));

        backend.reply("zzgorderlogic/getGeneralMWebPayUrl", "{\"redirectUrl\":\"https://pay.market.example/cashier?o=o1\"}");
        a.findViewById(R.id.operate_btn_2).performClick();
        // payNow first fetches the pay URL with payId p1, so this waits for the pay page intent to
        // be started.
        TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("p1", backend.last("getGeneralMWebPayUrl").fields.get("payId"));
        assertEquals("https://pay.market.example/cashier?o=o1", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }
}
