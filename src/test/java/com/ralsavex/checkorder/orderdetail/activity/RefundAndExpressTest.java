/*
 * Exercises two seller flows opened through the router: the refund request page and the page that
 * ships an order or changes its tracking number. Each test stubs the backend, opens the page from
 * a bare host activity and drives its views and dialogs. It then checks the fields the stub
 * received and the toasts collected by a recording bridge. The test object stays on the event bus
 * for the whole test to collect the order ids of OrderChangedEvent posts. The scanner flow is
 * driven by feeding a synthetic Code 128 camera frame into the capture screen.
 */
package com.ralsavex.checkorder.orderdetail.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bridge.OrderBridge;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.ralsavex.check.common.capture.CaptureActivity;
import com.ralsavex.check.common.capture.CaptureFragment;
import com.ralsavex.check.support.ui.zxing.camera.CameraManager;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.support.ui.wheelview.WheelView;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.checkorder.orderdetail.model.OrderChangedEvent;
import com.ralsavex.checkorder.orderdetail.model.OrderDetailCloseEvent;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.zzrouter.dispatch.Router;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Request refund (reason wheel, 200-char rule, confirm) and ship / change the tracking number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp")
public class RefundAndExpressTest {

    private final BackendStub backend = TestApp.backend();
    private final List<String> toasts = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Order ids from OrderChangedEvent posts received while this test is registered.
     */
    private final List<String> changedOrders = new ArrayList<>();

    @Before
    public void logIn() {
        LoginSession.getInstance().setPPU("ppu-1", true);
        LoginSession.getInstance().setUID("1001");
        LoginSession.getInstance().setIsAuthorized(true);
        // Camera permission lets the capture screen open its camera in the scan test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ApiConfig.checkOrderListener = new OrderBridge() {
            @Override
            public void showToast(String msg, ToastStyle style) {
                toasts.add(msg);
                super.showToast(msg, style);
            }
        };
        // Registration comes after the bridge is installed, so events are only collected once
        // setup is complete.
        EventBusHelper.register(this);
    }

    /**
     * Called by the event bus for each OrderChangedEvent; the refund test expects o1 here after
     * applying.
     */
    @Subscribe
    public void onOrderChanged(OrderChangedEvent event) {
        changedOrders.add(event.getOrderId());
    }

    @After
    public void closeAll() {
        // Unregistering before the activities are destroyed keeps any event posted during teardown
        // out of changedOrders.
        EventBusHelper.unregister(this);
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Routes url from a bare host activity, builds the activity the router started and returns it
     * as a FragmentActivity, which the dialog lookup needs for its support fragment manager.
     */
    private FragmentActivity open(String url) throws Exception {
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        opened.add(home);
        Router.parseUrl(url).startFrom(home.get());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        opened.add(c);
        return (FragmentActivity) c.get();
    }

    private static DialogFragment dialog(FragmentActivity a, String token) {
        FragmentManager fm = a.getSupportFragmentManager();
        // A fragment can be found by tag before its Dialog has been created, so the wait checks
        // both.
        TestApp.waitFor(() -> fm.findFragmentByTag(token) != null && ((DialogFragment) fm.findFragmentByTag(token)).getDialog() != null);
        return (DialogFragment) fm.findFragmentByTag(token);
    }

    @Test
    public void refundNeedsReasonCapsExtraTextAndConfirmsBeforeApplying() throws Exception {
        // Page reply: amounts as display strings, two reasons where index 1 is Broken with id r2,
        // and the texts for the confirm dialog.
        backend.reply("zzgorderlogic/getRefundPage", "{\"refundMoney\":\"¥99\",\"paySumMoney\":\"¥100\",\"cashDepositDesc\":\"¥1\","
                + "\"infoData\":{\"infoTitle\":\"Shoe\",\"price\":\"9900\"},"
                + "\"refundReasons\":[{\"desc\":\"Late\",\"reasonId\":\"r1\"},{\"desc\":\"Broken\",\"reasonId\":\"r2\"}],"
                + "\"btnData\":{\"title\":\"Sure?\",\"sureText\":\"Yes\",\"cancelText\":\"No\"}}");
        backend.reply("zzgorderlogic/applyRefund", "{}");
        FragmentActivity a = open("check://jump/order/refund/jump?orderId=o1");
        TextView submit = a.findViewById(R.id.submit_tv);
        // The submit label is built from refundMoney, so waiting on it shows the page reply has
        // been bound.
        TestApp.waitFor(() -> submit.getText().toString().startsWith("申请退款 ¥ 99"));
        assertEquals("支付总额：¥100", ((TextView) a.findViewById(R.id.pay_money_tv)).getText().toString());

        submit.performClick();
        // Submitting with no reason selected only shows a toast; nothing is applied.
        assertTrue(toasts.contains("请选择退款原因"));

        a.findViewById(R.id.refund_reason_tv).performClick();
        // Tag of the reason picker; index 1 selects the second reason.
        DialogFragment wheelDialog = dialog(a, "CheckOrderCancelOrderSelectReason");
        ((WheelView) wheelDialog.getDialog().findViewById(R.id.wheel_view)).setCurrentIndex(1);
        wheelDialog.getDialog().findViewById(R.id.sure).performClick();
        assertEquals("Broken", ((TextView) a.findViewById(R.id.refund_reason_tv)).getText().toString());

        EditText extra = a.findViewById(R.id.extra_reason);
        // 201 x characters, one over the limit.
        extra.setText(new String(new char[201]).replace('\0', 'x'));
        // The field keeps only the first 200 characters, and the page shows the limit toast.
        assertEquals(200, extra.getText().length());
        assertTrue(toasts.contains("补充退款原因不能超过200字"));

        submit.performClick();
        // With a reason chosen, submit opens the confirm dialog; clicking
        // common_dialog_operate_two_btn confirms, and the page is then expected to finish.
        dialog(a, "CheckTitleContentLeftAndRightTwoBtnType").getDialog().findViewById(R.id.common_dialog_operate_two_btn).performClick();
        TestApp.waitFor(a::isFinishing);
        BackendStub.Received got = backend.last("applyRefund");
        // The request carries the picked reason's id and the 200-character text as cut by the
        // field.
        assertEquals("r2", got.fields.get("refundReasonId"));
        assertEquals(200, got.fields.get("otherReason").length());
        assertTrue(toasts.contains("申请退款成功"));
        // A successful apply posts OrderChangedEvent for the order, which onOrderChanged collects.
        assertTrue(changedOrders.contains("o1"));
    }

    /** The camera stand-in: the preview surface appears and one frame shows a Code 128 label. */
    private static void showBarcode(Activity scanner, String code) throws Exception {
        // R.id.a1l is the preview SurfaceView; each callback registered on its fake holder is told
        // the surface was created, as a real surface would do.
        SurfaceView surface = scanner.findViewById(R.id.a1l);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // The camera is reached by reflection through CaptureFragment.cameraManager and
        // CameraManager.camera, so renaming either field breaks this helper.
        Field managerField = CaptureFragment.class.getDeclaredField("cameraManager");
        managerField.setAccessible(true);
        Field cameraField = CameraManager.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        // Relies on the capture fragment being the activity's first fragment.
        Fragment capture = ((FragmentActivity) scanner).getSupportFragmentManager().getFragments().get(0);
        Camera camera = (Camera) cameraField.get(managerField.get(capture));
        // The frame uses the preview size the camera was configured with, so the decoder reads it
        // at the dimensions it expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One row of Code 128 bars exactly as wide as the preview.
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, size.width, 1);
        // YUV420 size: width×height luminance bytes plus half as many chroma bytes; a 100×10
        // preview gives 1,000 + 500 = 1,500.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Only the luminance plane is filled. Every row repeats the bar row, with bar pixels 0
        // (dark) and gaps 255 (light). The chroma bytes stay zero.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (bars.get(x, 0) ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the capture screen registered; a successful
        // decode is expected to finish the scanner.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * Stubs the ship page with an empty tracking number and a consign link, opens the express page
     * in the given mode, and waits until the confirm button shows buttonName as proof the reply is
     * bound.
     */
    private FragmentActivity openExpress(String mode) throws Exception {
        backend.reply("zzgorderlogic/sellerDeliverGoodPage", "{\"headInfo\":\"Ship\",\"buttonName\":\"Send\",\"logisticsNum\":\"\","
                + "\"infoData\":{\"infoTitle\":\"Shoe\"},\"fleeingGoodsTitle\":\"Stock\",\"fleeingGoodsUrlDesc\":\"Use\","
                + "\"fleeingGoodsUrl\":\"check://jump/goods/deliveryConsignList/jump?orderId=o1\"}");
        FragmentActivity a = open("check://jump/order/express/jump?orderId=o1&mode=" + mode);
        TestApp.waitFor(() -> "Send".contentEquals(((TextView) a.findViewById(R.id.confirm_update_tv)).getText()));
        return a;
    }

    @Test
    public void shipsWithScannedNumberAndClosesOnConsignDelivery() throws Exception {
        backend.reply("zzgorderlogic/sellerDeliverGood", "{}");
        FragmentActivity a = openExpress("0");
        a.findViewById(R.id.confirm_update_tv).performClick();
        // With an empty number, confirm only shows a toast.
        assertTrue(toasts.contains("请输入订单号"));

        a.findViewById(R.id.iv_scan_big).performClick();
        // The scan button starts CaptureActivity for a result; the test builds that activity
        // itself from the recorded intent.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        showBarcode(scanner, "SF1234567890");
        TestApp.waitFor(scanner::isFinishing);
        // The decoded text comes back as the scan result and lands in the number field.
        assertEquals("SF1234567890", ((EditText) a.findViewById(R.id.express_number_et)).getText().toString());

        a.findViewById(R.id.confirm_update_tv).performClick();
        // In mode 0, confirm sends sellerDeliverGood and the page finishes.
        TestApp.waitFor(a::isFinishing);
        BackendStub.Received got = backend.last("sellerDeliverGood");
        assertEquals("SF1234567890", got.fields.get("logisticsNum"));
        // A carrier field is sent alongside the scanned number.
        assertEquals("shunfeng", got.fields.get("logisticsCompany"));
        assertTrue(toasts.contains("发货成功"));

        // Mode 1 opens the same page for changing the number; its consign link starts
        // DeliveryConsignActivity.
        FragmentActivity again = openExpress("1");
        again.findViewById(R.id.use_consign_tv).performClick();
        assertTrue(shadowOf(again).getNextStartedActivity().getComponent().getClassName().endsWith("DeliveryConsignActivity"));
        // isFinishing is checked right after the post with no wait, so the page must close while
        // the event is being delivered.
        EventBusHelper.post(new OrderDetailCloseEvent());
        assertTrue(again.isFinishing());
    }

    @Test
    public void changingTheNumberReportsServerError() throws Exception {
        // Mode 1 submits to updateLogistics, stubbed here to fail with code 4.
        backend.replyError("zzgorderlogic/updateLogistics", 4, "bad number");
        FragmentActivity a = openExpress("1");
        ((EditText) a.findViewById(R.id.express_number_et)).setText("SF1");
        a.findViewById(R.id.confirm_update_tv).performClick();
        TestApp.waitFor(() -> toasts.contains("bad number"));
        // After a failed update the page stays open, having shown the server's message.
        assertFalse(a.isFinishing());
        assertEquals("SF1", backend.last("updateLogistics").fields.get("logisticsNum"));
    }
}
