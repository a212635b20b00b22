/*
 * Drives the order detail screen end to end under Robolectric. Each test stubs the backend
 * replies, opens the screen through the router from a bare host activity, then inspects the
 * inflated module views, which it finds by type. Before every test a logged-in session and a
 * toast-recording bridge are set up. Every activity controller a test creates is kept so teardown
 * can pause, stop and destroy it. Reloads are detected by counting backend requests whose path
 * ends with a given suffix.
 */
package com.ralsavex.checkorder.orderdetail;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.callback.EventPoster;
import com.ralsavex.check.bridge.OrderBridge;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailAddressView;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailGoodsView;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailInfoView;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailLogisticsView;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailStateView;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order detail: state card with countdown, module cards, reloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp")
public class OrderDetailTest {

    private final BackendStub backend = TestApp.backend();
    /**
     * Messages passed to the bridge's showToast, in the order they arrived.
     */
    private final List<String> toasts = new ArrayList<>();
    /**
     * Both host and target controllers go here so teardown reaches every activity a test created.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() {
        // A logged-in session with fixed credentials is set before each test, ahead of any screen
        // opening.
        LoginSession.getInstance().setPPU("ppu-1", true);
        LoginSession.getInstance().setUID("1001");
        LoginSession.getInstance().setIsAuthorized(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The bridge records each toast message and still delegates to the default showToast,
        // which lets the failure test wait for the server's message.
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
        // Pausing, stopping and destroying in creation order keeps any activity from outliving its
        // test.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Builds the getGeneralOrder reply: modules with ids 1, 5, 2, 6, 7, 8 and 3 in that order.
     * Module 1 carries the ${countDownTime} placeholder, filled from countDownEndTime in epoch
     * milliseconds, and a middle progress entry with no name. Module 7 links its goods area to
     * info i1, and module 3 has one Track button.
     */
    static String modules(long endTime) {
        return "[{\"moduleId\":\"1\",\"title\":\"Pay within ${countDownTime}\",\"countDownEndTime\":\"" + endTime + "\","
                + "\"subTitles\":[\"s1\",\"s2\"],\"progress\":[{\"name\":\"Paid\",\"type\":\"1\",\"completed\":true},{\"type\":\"2\"},{\"name\":\"Sent\",\"type\":\"1\"}]},"
                + "{\"moduleId\":\"5\",\"userInfo\":\"Li 138\",\"addressInfo\":\"Road 1\",\"sfMobile\":\"95338\"},"
                + "{\"moduleId\":\"2\",\"height\":\"12\"},"
                + "{\"moduleId\":\"6\",\"orderId\":\"o1\",\"orderName\":\"No.\",\"otherInfos\":[{\"name\":\"Paid at\",\"content\":\"today\"}]},"
                + "{\"moduleId\":\"7\",\"title\":\"Shoe\",\"count\":\"1\",\"checkGoodsDetailUrl\":\"https://m.shop.example/g\",\"orderInfoDetailNative\":\"check://jump/goods/infodetail/jump?infoId=i1\"},"
                + "{\"moduleId\":\"8\",\"targetUrl\":\"check://jump/core/web/jump?url=x\"},"
                + "{\"moduleId\":\"3\",\"buttons\":[{\"opId\":\"checkExpress\",\"name\":\"Track\",\"data\":{\"jumpUrl\":\"check://jump/order/express/jump?orderId=o1\"}}]}]";
    }

    /**
     * Stubs both order endpoints, then opens the detail screen as the app does: a bare host
     * activity routes the URL, and the intent it started is read back and built by class name.
     * Returns once an OrderDetailStateView is in the window.
     */
    private Activity openDetail(long endTime) throws Exception {
        backend.reply("zzgorderlogic/getGeneralOrder", modules(endTime));
        backend.reply("zzgorderlogic/lastOrderTrace", "{\"title\":\"Arrived\",\"time\":\"10:00\"}");
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        opened.add(home);
        Router.parseUrl("check://jump/order/detail/jump?orderId=o1&metric=m").startFrom(home.get());
        // Under Robolectric a started activity is only recorded, so it is not created until it is
        // built on the next line.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        opened.add(c);
        // The window is searched repeatedly until the state card exists, since the order reply is
        // bound later.
        TestApp.waitFor(() -> find(c.get().getWindow().getDecorView(), OrderDetailStateView.class) != null);
        return c.get();
    }

    /**
     * Depth-first pre-order search from root, the root itself included; returns the first view of
     * the type, or null when none matches.
     */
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
     * Counts every recorded backend request whose path ends with tail, across the stub's whole
     * log.
     */
    private int countOf(String tail) {
        int n = 0;
        for (BackendStub.Received r : backend.requests()) {
            if (r.path.endsWith(tail)) n++;
        }
        return n;
    }

    @Test
    public void showsStateCardModulesAndCountsDown() throws Exception {
        // 3,605,000 ms ahead is one hour and five seconds, so the title starts near 01:00:05 and
        // stays inside the pattern below for several seconds.
        Activity a = openDetail(System.currentTimeMillis() + 3_605_000);
        assertEquals("o1", backend.last("getGeneralOrder").fields.get("orderId"));
        OrderDetailStateView state = find(a.getWindow().getDecorView(), OrderDetailStateView.class);
        TextView title = state.findViewById(R.id.title_tv);
        // The pattern accepts 01:00:0x and 00:5x:xx, and 00:00:00 is excluded, so the wait passes
        // only once the placeholder shows a live, non-zero countdown.
        TestApp.waitFor(() -> title.getText().toString().matches("Pay within 0[01]:[05]\\d:\\d\\d") && !title.getText().toString().endsWith("00:00:00"));
        // Subtitles are expected joined with a newline.
        assertEquals("s1\ns2", ((TextView) state.findViewById(R.id.sub_title_tv)).getText().toString());
        // step_name_3 shows the third progress entry, which comes after the unnamed middle one.
        assertEquals("Sent", ((TextView) state.findViewById(R.id.step_name_3)).getText().toString());

        OrderDetailInfoView info = find(a.getWindow().getDecorView(), OrderDetailInfoView.class);
        assertEquals("o1", ((TextView) info.findViewById(R.id.order_number_tv)).getText().toString());
        TextView copy = info.findViewById(R.id.order_number_copy_tv);
        // The copy label must be visible, laid out with a width and carry the expected label text,
        // not merely exist.
        assertTrue(copy.isShown() && copy.getWidth() > 0 && "复制".equals(copy.getText().toString()));
        copy.performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy action puts the order id on the system clipboard.
        assertEquals("o1", clip.getPrimaryClip().getItemAt(0).getText().toString());
        find(a.getWindow().getDecorView(), OrderDetailAddressView.class).findViewById(R.id.copy_address).performClick();
        // Copying the address yields userInfo and addressInfo joined by one space.
        assertEquals("Li 138 Road 1", clip.getPrimaryClip().getItemAt(0).getText().toString());

        OrderDetailGoodsView goods = find(a.getWindow().getDecorView(), OrderDetailGoodsView.class);
        TextView goodsTitle = goods.findViewById(R.id.title_tv); // the goods texts sit in the area a tap opens the goods from
        // The goods title must sit directly inside goods_layout, the view whose click opens the
        // goods.
        assertTrue(goodsTitle.isShown() && goodsTitle.getHeight() > 0 && goodsTitle.getParent() == goods.findViewById(R.id.goods_layout));
        goods.findViewById(R.id.goods_layout).performClick();
        // infoId comes from the query of module 7's orderInfoDetailNative link.
        assertEquals("i1", shadowOf(a).getNextStartedActivity().getStringExtra("infoId"));

        OrderDetailLogisticsView logistics = find(a.getWindow().getDecorView(), OrderDetailLogisticsView.class);
        TextView trace = logistics.findViewById(R.id.title_tv);
        // The trace title arrives from the separate lastOrderTrace reply, so the test waits for
        // it.
        TestApp.waitFor(() -> "Arrived".equals(trace.getText().toString()));
        // The single checkExpress button is expected in operate_btn_2.
        assertEquals("Track", ((TextView) a.findViewById(R.id.operate_btn_2)).getText().toString());
    }

    @Test
    public void countdownAtZeroAndPayReturnReload() throws Exception {
        // The baseline is taken before opening because the shared stub may already hold
        // getGeneralOrder requests.
        int before = countOf("getGeneralOrder");
        // An end time one second in the past means the countdown is already over when the first
        // reply is bound.
        Activity a = openDetail(System.currentTimeMillis() - 1000);
        TextView title = find(a.getWindow().getDecorView(), OrderDetailStateView.class).findViewById(R.id.title_tv);
        assertEquals("Pay within 00:00:00", title.getText().toString());
        // Advancing the main looper two seconds lets the finished countdown act. A second
        // getGeneralOrder request, the reload, is then expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestApp.waitFor(() -> countOf("getGeneralOrder") >= before + 2);
        // A pay event must trigger one more load, the third since the baseline.
        EventPoster.postEvent("pay");
        TestApp.waitFor(() -> countOf("getGeneralOrder") >= before + 3);
    }

    @Test
    public void failedLoadShowsServerMessage() throws Exception {
        // Error code 5 with a message; the screen is expected to show that message as a toast,
        // unchanged.
        backend.replyError("zzgorderlogic/getGeneralOrder", 5, "no such order");
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        opened.add(home);
        // openDetail is not used here because it would stub a success reply over the error and
        // wait for the state card.
        Router.parseUrl("check://jump/order/detail/jump?orderId=o2").startFrom(home.get());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        opened.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
        TestApp.waitFor(() -> toasts.contains("no such order"));
    }
}
