/*
 * Tests no-order consignment screens with the shared backend stub and under Robolectric: my list,
 * detail, delivery. Pages open by router URL, replies are queued per path, and sent fields are
 * read back. Toasts are checked through their message view. The detail tests build one JSON module
 * list whose extra goods fields and modules each test can inject. They cover the countdown, cancel
 * after a confirm dialog, copy and goods links, stacked fee and info rows, protocol links, and
 * changing the return address through a picker result. The delivery test feeds a synthetic Code
 * 128 camera frame into the real capture activity, through reflection into its camera fields, and
 * sends the scanned number.
 */
package com.ralsavex.check.bussiness.noorderconsign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.bussiness.consign.ConsignDetailTest;
import com.ralsavex.check.bussiness.goods.GoodsPages;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailGoodsView;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailInfoView;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailProtocolView;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailStateView;
import com.ralsavex.check.bussiness.noorderconsign.mylist.view.NOCListChildItem;
import com.ralsavex.check.common.capture.CaptureActivity;
import com.ralsavex.check.common.capture.CaptureFragment;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.support.ui.zxing.camera.CameraManager;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** No-order consignment: my list, detail with its buttons, and sending goods to the platform. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp")
public class NoOrderConsignDetailTest {

    private final BackendStub backend = TestApp.backend();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() {
        LoginSession.getInstance().setPPU("ppu-1", true);
        LoginSession.getInstance().setUID("1001");
        LoginSession.getInstance().setIsAuthorized(true);
        // Camera and storage permissions are granted before every test, so the scanner can open
        // its camera without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects the text of each shown toast that uses a custom view with tv_message; toasts
     * without a view or without that id are skipped.
     */
    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView message = t.getView() == null ? null : t.getView().findViewById(R.id.tv_message);
            if (message != null) texts.add(message.getText().toString());
        }
        return texts;
    }

    /** A control the user taps: on screen at a readable size, with its word. */
    static void shows(View v, String word) {
        assertTrue(word, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && word.equals(((TextView) v).getText().toString()));
    }

    /**
     * Returns the view's top y on screen, used to compare vertical order.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    private int countOf(String tail) {
        int n = 0;
        for (BackendStub.Received r : backend.requests()) {
            if (r.path.endsWith(tail)) n++;
        }
        return n;
    }

    /**
     * The cast requires every routed page here to be a FragmentActivity.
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

    /**
     * Builds one button whose name equals its opId. Its data always starts with consignId n1, and
     * a non-empty data argument must begin with a comma.
     */
    private static String button(String opId, String data) {
        return "{\"opId\":\"" + opId + "\",\"name\":\"" + opId + "\",\"data\":{\"consignId\":\"n1\"" + data + "}}";
    }

    @Test
    public void myListShowsConsignmentsAndOpensDetail() throws Exception {
        // The list page also fetches the top-right operation entry; the test checks it asks with
        // pageType "5".
        backend.reply("zzggoodslogic/getOperationLocationNew", "{\"topRightButtonText\":\"Rules\",\"topRightJumpUrl\":\"check://jump/core/web/jump?url=r\"}");
        backend.reply("zzgorderlogic/goodsConsignList", "[{\"consignId\":\"n1\",\"spuTitle\":\"Shoe\",\"spuSize\":\"42\",\"spuNO\":\"N1\",\"desc\":\"waiting\","
                + "\"buttons\":[" + button("deliver2Pt", ",\"jumpUrl\":\"check://jump/goods/noOrderConsignDelivery/jump?consignId=n1\"") + "]}]");
        FragmentActivity a = open("check://jump/core/myNoOrderConsignList/jump");
        TestApp.waitFor(() -> find(a.getWindow().getDecorView(), NOCListChildItem.class) != null);
        assertEquals("5", backend.last("getOperationLocationNew").fields.get("pageType"));
        assertEquals("1", backend.last("goodsConsignList").fields.get("tab"));
        shows(a.findViewById(R.id.aah), "搜索");
        NOCListChildItem row = find(a.getWindow().getDecorView(), NOCListChildItem.class);
        // The goods number is shown with a fixed label in front.
        assertEquals("货号：N1", ((TextView) row.findViewById(R.id.sw)).getText().toString());
        // The row button follows its jumpUrl, so the delivery page gets consignId n1.
        row.findViewById(R.id.su).performClick();
        assertEquals("n1", shadowOf(a).getNextStartedActivity().getStringExtra("consignId"));
        row.performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("NoOrderConsignDetailActivity"));
        shows(a.findViewById(R.id.aab), "返回");
        a.findViewById(R.id.aab).performClick();
        assertTrue(a.isFinishing());
    }

    private FragmentActivity openDetail() throws Exception {
        // Opens the plain detail: no extra goods fields and no extra modules.
        return openDetail("", "");
    }

    /** goods: more fields of the goods module; modules: more modules after it. */
    private FragmentActivity openDetail(String goods, String modules) throws Exception {
        // Module order: state (1) with a countdown, return address (5), goods (7) plus the goods
        // argument, the modules argument, then the button module (3). A non-empty modules argument
        // must therefore end with a comma. The address-change button carries addressId a1 and the
        // dialog texts.
        backend.reply("zzgorderlogic/goodsConsignDetail", "[{\"moduleId\":\"1\",\"title\":\"Waiting\",\"subTitles\":[\"Send within ${countDownTime}\"],"
                + "\"countDownEndTime\":\"" + (System.currentTimeMillis() + 7_200_000) + "\"},"
                + "{\"moduleId\":\"5\",\"userInfo\":\"Li\",\"addressInfo\":\"Road 1\",\"sfMobile\":\"95338\"},{\"moduleId\":\"7\",\"title\":\"Shoe\",\"spuId\":\"s1\"" + goods + "}," + modules
                + "{\"moduleId\":\"3\",\"buttons\":[" + button("cancelConsign", "") + "," + button("consignUpdateAddress", ",\"addressId\":\"a1\","
                + "\"alertInfo\":{\"title\":\"Change address?\",\"content\":\"Returns go there\",\"cancelText\":\"Keep\",\"sureText\":\"Change\"}") + "]}]");
        FragmentActivity a = open("check://jump/goods/noOrderConsignDetail/jump?consignId=n1");
        // The state view appearing is taken as the moment the detail has rendered.
        TestApp.waitFor(() -> find(a.getWindow().getDecorView(), NoOrderConsignDetailStateView.class) != null);
        return a;
    }

    @Test
    public void detailCountsDownAndCancelsAfterConfirm() throws Exception {
        FragmentActivity a = openDetail();
        assertEquals("n1", backend.last("goodsConsignDetail").fields.get("consignId"));
        TextView sub = find(a.getWindow().getDecorView(), NoOrderConsignDetailStateView.class).findViewById(R.id.a94);
        // Just after loading, the countdown reads about 01:59:xx or 02:00:xx, and the pattern
        // accepts both.
        TestApp.waitFor(() -> sub.getText().toString().matches("Send within 0[12]:[05]\\d:\\d\\d"));

        // Cancel first fetches the dialog text, then sends the cancel once it is confirmed.
        backend.reply("zzgorderlogic/cancelConsignToast", "{\"title\":\"Cancel?\"}");
        backend.reply("zzgorderlogic/cancelConsign", "{}");
        int loads = countOf("goodsConsignDetail");
        a.findViewById(R.id.zx).performClick();
        FragmentManager fm = a.getSupportFragmentManager();
        // The dialog fragment and its Dialog appear asynchronously, so both are awaited before the
        // confirm button is tapped.
        TestApp.waitFor(() -> fm.findFragmentByTag("renewConsign") != null && ((DialogFragment) fm.findFragmentByTag("renewConsign")).getDialog() != null);
        ((DialogFragment) fm.findFragmentByTag("renewConsign")).getDialog().findViewById(R.id.common_dialog_operate_two_btn).performClick();
        // Success shows a toast and reloads the detail; the load count taken earlier proves the
        // reload.
        TestApp.waitFor(() -> toasts().contains("取消寄存成功") && countOf("goodsConsignDetail") > loads);
        assertEquals("n1", backend.last("cancelConsign").fields.get("consignId"));

        shows(a.findViewById(R.id.ge), "复制"); // the return address card
        a.findViewById(R.id.ge).performClick();
        TestApp.waitFor(() -> toasts().contains("复制地址成功"));
        shows(a.findViewById(R.id.p2), "查看详情"); // the goods card
        a.findViewById(R.id.p2).performClick();
        assertEquals("s1", shadowOf(a).getNextStartedActivity().getStringExtra("spuId"));
        shows(a.findViewById(R.id.rg), "返回");
        a.findViewById(R.id.rg).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void feeAndInfoRowsShowOneUnderAnother() throws Exception {
        // The fee items are injected into the goods module. An info module (6) with two other-info
        // rows goes before the buttons. The shared check in ConsignDetailTest is given each
        // container and its labels in order.
        FragmentActivity a = openDetail(",\"feeModuleVO\":{\"items\":[{\"name\":\"Service\",\"content\":\"5\"},{\"name\":\"Freight\",\"content\":\"10\"}]}",
                "{\"moduleId\":\"6\",\"orderName\":\"Consign no.\",\"orderId\":\"N1\","
                + "\"otherInfos\":[{\"name\":\"Created\",\"content\":\"May 1\"},{\"name\":\"Received\",\"content\":\"May 3\"}]},");
        View window = a.getWindow().getDecorView();
        TestApp.waitFor(() -> find(window, NoOrderConsignDetailInfoView.class) != null);
        ConsignDetailTest.stacked(find(window, NoOrderConsignDetailGoodsView.class).findViewById(R.id.p0), "Service", "Freight");
        ConsignDetailTest.stacked(find(window, NoOrderConsignDetailInfoView.class).findViewById(R.id.a07), "Created", "Received");
    }

    @Test
    public void protocolWithTwoLinksShows() throws Exception {
        // The @@ markers around "rules" and "terms" must be dropped from the shown text.
        FragmentActivity a = openDetail("", "{\"moduleId\":\"9\",\"content\":\"Read @@rules@@ and @@terms@@\"},");
        View window = a.getWindow().getDecorView();
        TestApp.waitFor(() -> find(window, NoOrderConsignDetailProtocolView.class) != null);
        TextView text = find(window, NoOrderConsignDetailProtocolView.class).findViewById(R.id.a1k);
        assertEquals("Read rules and terms", text.getText().toString());
    }

    @Test
    public void detailChangesTheReturnAddress() throws Exception {
        FragmentActivity a = openDetail();
        // The update request fails with an error whose message must appear as a toast.
        backend.replyError("zzgorderlogic/consignUpdateAddress", 8, "address locked");
        a.findViewById(R.id.zy).performClick(); // asks first, title above the buttons; "Change" goes on
        TextView title = GoodsPages.text(GoodsPages.dialog(), "Change address?"), change = GoodsPages.text(GoodsPages.dialog(), "Change");
        // The title must sit above the Change button: its screen top is smaller.
        assertTrue(title.getWidth() > 0 && change.getWidth() > 0 && top(title) < top(change));
        change.performClick();
        Intent chooser = shadowOf(a).peekNextStartedActivityForResult().intent;
        // The picker opens for a result and gets the current address id a1 from the button's data.
        assertEquals("a1", chooser.getStringExtra("CURRENT_ADDRESS_ID"));
        AddressVo picked = new AddressVo();
        picked.setId("a2");
        // Returning the picked address with request code 1 makes the page send a2 to the backend.
        shadowOf(a).receiveResult(chooser, 1, new Intent().putExtra("resultAddress", picked));
        TestApp.waitFor(() -> toasts().contains("address locked"));
        assertEquals("a2", backend.last("consignUpdateAddress").fields.get("addressId"));
    }

    @Test
    public void sendsGoodsWithScannedNumber() throws Exception {
        // The delivery page labels its send button with buttonName.
        backend.reply("zzgorderlogic/consignDeliverPage", "{\"headInfo\":\"Send to platform\",\"buttonName\":\"Send\",\"infoData\":{\"infoTitle\":\"Shoe\"}}");
        backend.reply("zzgorderlogic/deliver2Pt", "{}");
        FragmentActivity a = open("check://jump/goods/noOrderConsignDelivery/jump?consignId=n1");
        TestApp.waitFor(() -> "Send".contentEquals(((TextView) a.findViewById(R.id.ft)).getText()));
        shows(a.findViewById(R.id.rg), "返回");
        a.findViewById(R.id.ft).performClick();
        // Sending with an empty tracking number only shows the prompt toast.
        TestApp.waitFor(() -> toasts().contains("请输入运单号"));

        a.findViewById(R.id.ve).performClick();
        Intent scan = shadowOf(a).peekNextStartedActivityForResult().intent;
        // The scan intent started for a result is replayed into a real CaptureActivity.
        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        showBarcode(scanner.get(), "SF99");
        TestApp.waitFor(scanner.get()::isFinishing);
        // The scanner's result code and intent are handed back to the delivery page as its
        // activity result.
        shadowOf(a).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        assertEquals("SF99", ((EditText) a.findViewById(R.id.l4)).getText().toString());

        a.findViewById(R.id.ft).performClick();
        TestApp.waitFor(a::isFinishing);
        assertEquals("SF99", backend.last("deliver2Pt").fields.get("logisticsNum"));
        assertEquals("n1", backend.last("deliver2Pt").fields.get("consignId"));
    }

    /** The camera stand-in: the preview surface appears and one frame shows a Code 128 label. */
    private static void showBarcode(Activity scanner, String code) throws Exception {
        SurfaceView surface = scanner.findViewById(R.id.a1l);
        // Every surface callback is called by hand so the capture code sees a surface and opens
        // its camera.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // Reflection reads the private cameraManager field of CaptureFragment and the camera field
        // of CameraManager; renaming either field breaks this helper.
        Field managerField = CaptureFragment.class.getDeclaredField("cameraManager");
        managerField.setAccessible(true);
        Field cameraField = CameraManager.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        // The first fragment of the scanner is taken to be the capture fragment.
        Fragment capture = ((FragmentActivity) scanner).getSupportFragmentManager().getFragments().get(0);
        Camera camera = (Camera) cameraField.get(managerField.get(capture));
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The bars are encoded as one row as wide as the preview, and that row is copied to every
        // line of the frame.
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, size.width, 1);
        // A 4:2:0 frame holds a luma plane of width*height bytes plus half that again for chroma;
        // a 640x480 preview gives 460,800 bytes. Only the luma plane is filled.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Bars are written as luma 0 and gaps as 255.
                frame[y * size.width + x] = (byte) (bars.get(x, 0) ? 0 : 255);
            }
        }
        // Hands the frame to the camera's preview callback, as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
