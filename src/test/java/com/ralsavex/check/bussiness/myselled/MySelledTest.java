/*
 * Tests the seller's order list with the shared backend stub, following the same pattern as the
 * buyer list tests. It checks the tab mapping and the first page number. It checks row text with
 * the countdown placeholder filled in, and that the first button opens shipping with the mode from
 * its jump URL. It checks that a failed pull-to-refresh still sends a request and keeps the rows.
 * It checks that search sends its words, that an order change reloads the list, and that the back
 * control finishes the page. Every activity the tests open is destroyed in closeAll.
 */
package com.ralsavex.check.bussiness.myselled;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.bussiness.myselled.view.SelledChildItem;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.checkorder.orderdetail.model.OrderChangedEvent;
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

/** My sold orders: tabs, rows with countdown text and first order button, search, reloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp")
public class MySelledTest {

    /**
     * endTime 0 makes the ${countDownTime} placeholder render as 00:00:00. The button's jumpUrl
     * carries mode=0, which shows up later as an extra on the shipping page.
     */
    static final String ROWS = "[{\"orderId\":\"o1\",\"infoTitle\":\"Shoe\",\"infoPrice\":\"9900\",\"textLabels\":[\"42\"],"
            + "\"infoStatusDesc\":\"Ship in ${countDownTime}\",\"endTime\":0,"
            + "\"buttons\":[{\"opId\":\"createExpress\",\"name\":\"Ship\",\"data\":{\"orderId\":\"o1\",\"jumpUrl\":\"check://jump/order/express/jump?orderId=o1&mode=0\"}}]}]";

    private final BackendStub backend = TestApp.backend();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() {
        LoginSession.getInstance().setPPU("ppu-1", true);
        LoginSession.getInstance().setUID("1001");
        LoginSession.getInstance().setIsAuthorized(true);
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private Activity open(String url) throws Exception {
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        opened.add(home);
        Router.parseUrl(url).startFrom(home.get());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Depth-first in child order; the root itself can match; null when nothing matches.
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

    /** A control the user taps: on screen at a readable size, with its word. */
    static void shows(View v, String word) {
        // The cast fails for views that are not TextViews, so only text controls may be passed.
        assertTrue(word, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && word.equals(((TextView) v).getText().toString()));
    }

    private int countOf(String tail) {
        int n = 0;
        for (BackendStub.Received r : backend.requests()) {
            if (r.path.endsWith(tail)) n++;
        }
        return n;
    }

    @Test
    public void listsSoldOrdersAndRowButtonOpensShipping() throws Exception {
        backend.reply("zzgorderlogic/sellerGeneralOrderList", ROWS);
        Activity a = open("check://jump/core/myselledlist/jump?tabId=1");
        TestApp.waitFor(() -> find(a.getWindow().getDecorView(), SelledChildItem.class) != null);
        BackendStub.Received got = backend.last("sellerGeneralOrderList");
        // tabId=1 on the route becomes tab "2", and the first load asks for page "1".
        assertEquals("2", got.fields.get("tab"));
        assertEquals("1", got.fields.get("pageNum"));
        SelledChildItem row = find(a.getWindow().getDecorView(), SelledChildItem.class);
        assertEquals("Shoe", ((TextView) row.findViewById(R.id.uu)).getText().toString());
        assertEquals("Ship in 00:00:00", ((TextView) row.findViewById(R.id.um)).getText().toString());
        row.findViewById(R.id.un).performClick();
        // The button follows its jumpUrl, so mode=0 comes through as a string extra.
        Intent express = shadowOf(a).getNextStartedActivity();
        assertEquals("0", express.getStringExtra("mode"));

        row.performClick();
        assertEquals("o1", shadowOf(a).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void failedPullToRefreshKeepsTheRows() throws Exception {
        backend.reply("zzgorderlogic/sellerGeneralOrderList", ROWS);
        Activity a = open("check://jump/core/myselledlist/jump");
        TestApp.waitFor(() -> find(a.getWindow().getDecorView(), SelledChildItem.class) != null);
        SelledChildItem row = find(a.getWindow().getDecorView(), SelledChildItem.class);
        // Climbs parents until it reaches the pull-to-refresh frame; the row must sit inside one.
        View frame = row;
        while (!(frame instanceof PtrFrameLayout)) frame = (View) frame.getParent();
        PtrFrameLayout ptr = (PtrFrameLayout) frame;
        // The first load has already succeeded; only the refresh request gets this error reply.
        backend.replyError("zzgorderlogic/sellerGeneralOrderList", 5, "busy");
        int before = countOf("sellerGeneralOrderList");
        long t = SystemClock.uptimeMillis();
        // One DOWN at y=50, MOVEs to 80, 600 and 1200, and an UP at 1200: a 1150-pixel downward
        // drag at x=100, with events 16 ms apart.
        float[] ys = {50f, 80f, 600f, 1200f, 1200f};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares downTime t, and event i is stamped t + i*16.
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, 100f, ys[i], 0);
            ptr.dispatchTouchEvent(e);
            // Each event goes back to the pool once dispatched; none is reused afterwards.
            e.recycle();
        }
        // Both conditions are needed: the failed request must have been sent and the refresh must
        // have ended before the row is checked.
        TestApp.waitFor(() -> countOf("sellerGeneralOrderList") > before && !ptr.isRefreshing());
        assertTrue(row.isShown());
    }

    @Test
    public void searchAndOrderChangeReloadTheTab() throws Exception {
        backend.reply("zzgorderlogic/sellerGeneralOrderList", ROWS);
        Activity a = open("check://jump/core/myselledlist/jump");
        TestApp.waitFor(() -> backend.last("sellerGeneralOrderList") != null);
        EditText search = a.findViewById(R.id.aaj);
        search.setText("Shoe");
        shows(a.findViewById(R.id.aai), "清除");
        shows(a.findViewById(R.id.aah), "搜索");
        a.findViewById(R.id.aah).performClick();
        // Search sends the typed words and stays on the default tab "1".
        TestApp.waitFor(() -> "Shoe".equals(backend.last("sellerGeneralOrderList").fields.get("searchWords")));
        assertEquals("1", backend.last("sellerGeneralOrderList").fields.get("tab"));

        int before = countOf("sellerGeneralOrderList");
        OrderChangedEvent changed = new OrderChangedEvent();
        changed.setOrderId("o1");
        // A changed-order event for o1 must cause another list request.
        EventBusHelper.post(changed);
        TestApp.waitFor(() -> countOf("sellerGeneralOrderList") > before);
        shows(a.findViewById(R.id.aab), "返回");
        a.findViewById(R.id.aab).performClick();
        assertTrue(a.isFinishing());
    }
}
