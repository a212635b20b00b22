/*
 * Tests the buyer's order list with a shared backend stub from TestApp. Replies are queued by
 * path, pages are opened through router URLs, and the requests that were sent are read back. One
 * flow loads tab 1, checks the row title and button, and taps Pay. That should fetch a web pay URL
 * and start a page carrying it. A "pay" event then triggers a list reload, and a row tap opens the
 * order detail. A second test maps the route's tabId to the tab field.
 */
package com.ralsavex.check.bussiness.mybought;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.callback.EventPoster;
import com.ralsavex.check.bussiness.myselled.view.SelledChildItem;
import com.ralsavex.check.login.account.LoginSession;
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
import static org.robolectric.Shadows.shadowOf;

/** My bought orders: the buyer list per tab, row button and detail, reload on pay return. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp")
public class MyBoughtTest {

    /**
     * One order, o2, whose only button is payNow, with orderId and payId in its data.
     */
    static final String ROWS = "[{\"orderId\":\"o2\",\"infoTitle\":\"Bag\",\"infoPrice\":\"5000\","
            + "\"buttons\":[{\"opId\":\"payNow\",\"name\":\"Pay\",\"data\":{\"orderId\":\"o2\",\"payId\":\"p2\"}}]}]";

    private final BackendStub backend = TestApp.backend();
    /**
     * Every controller this test created, host activities included; closeAll pauses, stops and
     * destroys them in creation order.
     */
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

    /**
     * Routes from a bare host, reads the intent from the application's started-activity queue, and
     * builds whatever activity class it names with that intent.
     */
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
     * Depth-first search in child order that counts the root itself. It returns the first view of
     * the type, or null when there is none.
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
     * Counts recorded requests whose path ends with tail. Comparing the count before and after an
     * action shows whether the action caused a reload.
     */
    private int countOf(String tail) {
        int n = 0;
        for (BackendStub.Received r : backend.requests()) {
            if (r.path.endsWith(tail)) n++;
        }
        return n;
    }

    @Test
    public void listsBoughtOrdersPaysFromRowAndReloadsOnPayReturn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend.reply("zzgorderlogic/buyerGeneralOrderList", ROWS);
        backend.reply("zzgorderlogic/getGeneralMWebPayUrl", "{\"redirectUrl\":\"https://pay.market.example/cashier?o=o2\"}");
        Activity a = open("check://jump/core/myboughtlist/jump");
        TestApp.waitFor(() -> find(a.getWindow().getDecorView(), SelledChildItem.class) != null);
        // With no tabId, the list asks for tab "1".
        assertEquals("1", backend.last("buyerGeneralOrderList").fields.get("tab"));
        SelledChildItem row = find(a.getWindow().getDecorView(), SelledChildItem.class);
        assertEquals("Bag", ((TextView) row.findViewById(R.id.uu)).getText().toString());
        assertEquals("Pay", ((TextView) row.findViewById(R.id.un)).getText().toString());

        row.findViewById(R.id.un).performClick();
        // The new page starts only after the pay URL reply arrives, so the test waits on it before
        // checking which payId was sent.
        TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("p2", backend.last("getGeneralMWebPayUrl").fields.get("payId"));
        assertEquals("https://pay.market.example/cashier?o=o2", shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        // The count is taken before posting the event, so any later list request proves the event
        // caused a reload.
        int before = countOf("buyerGeneralOrderList");
        EventPoster.postEvent("pay");
        TestApp.waitFor(() -> countOf("buyerGeneralOrderList") > before);

        row.performClick();
        // Tapping the row body opens the detail with the row's orderId.
        assertEquals("o2", shadowOf(a).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void tabIdPicksTheSuccessTab() throws Exception {
        backend.reply("zzgorderlogic/buyerGeneralOrderList", "[]");
        open("check://jump/core/myboughtlist/jump?tabId=2");
        // tabId=2 on the route must turn into tab "3" in the list request.
        TestApp.waitFor(() -> backend.last("buyerGeneralOrderList") != null && "3".equals(backend.last("buyerGeneralOrderList").fields.get("tab")));
    }
}
