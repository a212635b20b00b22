package com.ralsavex.check.bussiness.consign;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignDetailSavedEvent;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.modulecheckpublish.PublishPages;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consign publish and edit: price rules, fee calculation, on-shelve / edit, real-person check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp")
public class ConsignPublishTest {

    /**
     * Served as the getFlashGoodsView answer on every open; the first test waits for its one
     * priceInfos entry, ¥999, to reach the price row.
     */
    private static final String VIEW = "{\"spuId\":77,\"spuName\":\"Shoe\",\"size\":\"42\",\"lowestPrice\":\"100000\",\"lowestSellPriceRate\":\"0\","
            + "\"priceInfos\":[{\"price\":\"¥999\",\"priceDesc\":\"Lowest\"}]}";

    /**
     * Replies are registered on it by path before a page asks, and last(...) later reads back the
     * most recent request to a path with its method and fields.
     */
    private final BackendStub backend = TestApp.backend();
    /**
     * Host pages and routed pages alike, so closeAll can tear down every activity a test built.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * infoIds of the ConsignDetailSavedEvent posts seen during one test, filled by onSaved.
     */
    private final List<String> saved = new ArrayList<>();

    @Before
    public void logIn() {
        // A logged-in, authorized session for user 1001 is set before any page opens.
        LoginSession.getInstance().setPPU("ppu-1", true);
        LoginSession.getInstance().setUID("1001");
        LoginSession.getInstance().setIsAuthorized(true);
        // Must be paired with the unregister in closeAll; otherwise this instance would stay
        // subscribed and keep receiving events posted by later tests.
        EventBusHelper.register(this);
    }

    @Subscribe
    public void onSaved(ConsignDetailSavedEvent event) {
        // Keeps every infoId, duplicates included; the tests only ask whether one is present.
        saved.add(event.getInfoId());
    }

    @After
    public void closeAll() {
        // Unregisters before destroying pages, so events posted during teardown are not recorded.
        EventBusHelper.unregister(this);
        for (ActivityController<?> c : opened) {
            // Walks the lifecycle back in its required order for each controller, oldest first.
            c.pause().stop().destroy();
        }
    }

    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        // The shown-toast list covers the whole test, so a contains check finds a toast no matter
        // when it appeared.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Only toasts with a custom view holding tv_message give text; others are skipped
            // instead of failing.
            TextView message = t.getView() == null ? null : t.getView().findViewById(R.id.tv_message);
            if (message != null) texts.add(message.getText().toString());
        }
        return texts;
    }

    private FragmentActivity open(String url) throws Exception {
        // Both answers are registered before the page opens so its first requests find them.
        backend.reply("zzggoodslogic/getFlashGoodsView", VIEW);
        // estimateRevenueMoney 95000 is expected on screen as ¥950, the same hundredths scale as
        // prices.
        backend.reply("zzggoodslogic/getCalculatedRelateMoney", "{\"depositMoney\":\"1000\",\"estimateRevenueMoney\":\"95000\"}");
        // A plain activity gives the router a context to start the page from.
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        opened.add(home);
        Router.parseUrl(url).startFrom(home.get());
        // Pops the intent the router fired; its component names the page class to build.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building the page with that same intent keeps the url's query values as its extras;
        // setup runs it through create, start and resume.
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        opened.add(c);
        FragmentActivity a = (FragmentActivity) c.get();
        // The price field a1q existing marks the page as ready for typing.
        TestApp.waitFor(() -> a.findViewById(R.id.a1q) != null);
        return a;
    }

    /** Types a price a while after the page shows and lets the 300 ms debounce pass, which asks for the fees. */
    private void typePrice(FragmentActivity a, String price) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Counting first makes the wait below need a request sent after this typing, not the fee
        // request from opening.
        int before = backend.requests().size();
        ((EditText) a.findViewById(R.id.a1q)).setText(price);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Both conditions are needed: a new request of any kind is not enough, it must include a
        // fee request.
        TestApp.waitFor(() -> backend.requests().size() > before && backend.last("getCalculatedRelateMoney") != null);
    }

    @Test
    public void publishChecksPriceRuleThenPutsOnShelve() throws Exception {
        FragmentActivity a = open("check://jump/goods/consignPublish/jump?infoId=c1&spuId=77&size=42&from=f");
        // The infoId from the url is sent with the view request.
        assertEquals("c1", backend.last("getFlashGoodsView").fields.get("infoId"));
        TestApp.waitFor(() -> "¥999".contentEquals(((TextView) a.findViewById(R.id.a21)).getText()));
        View row = a.findViewById(R.id.a1s); // the price row holds its price and note
        // The ¥999 text must sit directly in the price row, and the row must be laid out with real
        // height.
        assertTrue(row.isShown() && row.getHeight() > 0 && a.findViewById(R.id.a21).getParent() == row);
        typePrice(a, "1000");
        a.findViewById(R.id.a2o).performClick();
        // The price rule rejects 1000 with this toast and the page stays open; 1008, typed next,
        // passes it.
        TestApp.waitFor(() -> toasts().contains("出价必须以8结尾"));

        typePrice(a, "1008");
        BackendStub.Received fee = backend.last("getCalculatedRelateMoney");
        // spuId comes from the url's spuId=77.
        assertEquals("77", fee.fields.get("spuId"));
        assertEquals("2", fee.fields.get("sellType"));
        // 95000 from the stubbed fee answer becomes ¥950.
        TestApp.waitFor(() -> "¥950".equals(((TextView) a.findViewById(R.id.ky)).getText().toString()));

        // Registered after the fee check but before the tap; code 0 is the success path that
        // finishes the page.
        backend.reply("zzggoodslogic/doFlashGoodsOnShelve", "{\"publishedCode\":\"0\"}");
        a.findViewById(R.id.a2o).performClick();
        TestApp.waitFor(a::isFinishing);
        BackendStub.Received shelve = backend.last("doFlashGoodsOnShelve");
        assertEquals("POST", shelve.method);
        // Typed 1008 times 100 gives 100800.
        assertEquals("100800", shelve.fields.get("infoPrice"));
        assertTrue(toasts().contains("发布成功，可在「寄存在售」查看"));
        // Success also posts the saved event for the url's infoId.
        assertTrue(saved.contains("c1"));
    }

    @Test
    public void aFingerOnTheSellerNoticeTickMiddleTogglesIt() throws Exception {
        open("check://jump/goods/consignEdit/jump?infoId=c4&spuId=77"); // an app page behind, so the left edge slides back
        FragmentActivity a = open("check://jump/goods/consignPublish/jump?infoId=c5&spuId=77");
        // The tick's state is read first so the test checks a flip, whatever it starts as.
        View tick = a.findViewById(R.id.a74);
        boolean was = tick.isSelected();
        PublishPages.tap(a.getWindow().getDecorView(), tick); // through the window, as a finger
        PublishPages.idle();
        // One tap flips the state exactly once.
        assertEquals(!was, tick.isSelected());
    }

    @Test
    public void uncertifiedSellerGetsVerificationDialog() throws Exception {
        FragmentActivity a = open("check://jump/goods/consignPublish/jump?infoId=c2&spuId=77");
        typePrice(a, "1008");
        // Code -2 with alertWinInfo makes the page show the verify fragment and stay open instead
        // of finishing.
        backend.reply("zzggoodslogic/doFlashGoodsOnShelve", "{\"publishedCode\":\"-2\",\"alertWinInfo\":{\"title\":\"Verify\"}}");
        a.findViewById(R.id.a2o).performClick();
        TestApp.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("CheckCommonVerifyModule") != null);
        assertTrue(!a.isFinishing());
    }

    @Test
    public void editSendsNewPriceAndReportsServerError() throws Exception {
        FragmentActivity a = open("check://jump/goods/consignEdit/jump?infoId=c3&spuId=77");
        typePrice(a, "2008");
        // Error code 6 with message "price locked"; the page toasts the server's message as given.
        backend.replyError("zzggoodslogic/doFlashGoodsEdit", 6, "price locked");
        a.findViewById(R.id.a2o).performClick();
        TestApp.waitFor(() -> toasts().contains("price locked"));
        BackendStub.Received edit = backend.last("doFlashGoodsEdit");
        assertEquals("POST", edit.method);
        // 2008 typed becomes 200800, and infoId c3 comes from the url.
        assertEquals("200800", edit.fields.get("infoPrice"));
        assertEquals("c3", edit.fields.get("infoId"));
    }
}
