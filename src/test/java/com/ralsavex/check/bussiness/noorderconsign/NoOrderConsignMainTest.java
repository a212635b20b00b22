/*
 * Drives the no-order consignment pages through router URLs under Robolectric, with backend
 * replies stubbed in logIn before each test. open launches a plain Activity, routes the URL from
 * it, and builds whatever Activity the router asked for with the captured intent. pickOneSize is
 * the shared step that fills DepositCart through the size dialog. The tests then check the deposit
 * request, the pay intent, the payment-success event, search suggestions and leaving with an empty
 * cart. Every controller is recorded in opened so closeAll can tear it down after the test.
 */
package com.ralsavex.check.bussiness.noorderconsign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.noorderconsign.main.DepositCart;
import com.ralsavex.check.common.webview.event.WebviewEvent;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** No-order consignment main page and search result: suggestions, size dialog, deposit bar, pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp")
public class NoOrderConsignMainTest {

    /**
     * The pay intent's url must start with payUrlConfig. The keyword list is left empty.
     */
    private static final String HOME = "{\"payUrlConfig\":\"https://m.market.example/deposit\","
            + "\"textConfig\":{\"depositPayText\":{\"desc\":\"Deposit rules\"}},\"keywords\":{\"title\":\"Hot\",\"data\":[]}}";
    /**
     * One goods entry with two sizes. pickOneSize expects its productNO to appear as "货号：N1" and
     * always picks the first size, 42.
     */
    private static final String GOODS = "{\"dataList\":[{\"spuId\":\"s1\",\"productTitle\":\"Shoe\",\"productNO\":\"N1\","
            + "\"sizeInfos\":[{\"size\":\"42\",\"formatSize\":\"42\"},{\"size\":\"43\",\"formatSize\":\"43\"}]}]}";

    private final BackendStub backend = TestApp.backend();
    /**
     * Holds the launcher Activity as well as each routed page, so both are destroyed after the
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() {
        LoginSession.getInstance().setPPU("ppu-1", true);
        LoginSession.getInstance().setUID("1001");
        LoginSession.getInstance().setIsAuthorized(true);
        // The cart is reached through getInstance, so picks from an earlier test in the same JVM
        // would remain unless emptied here.
        DepositCart.getInstance().removeAll();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend.reply("zzggoodslogic/goodsConsignIndex", HOME);
        backend.reply("zzggoodslogic/goodsConsignSearch", GOODS);
        // The bottomText "Pay deposit" is the value picksSizesAndPaysDepositInTheWebPage waits for
        // on the bar.
        backend.reply("zzggoodslogic/goodsConsignDeposit", "{\"dataList\":[{\"spuId\":\"s1\",\"size\":\"42\",\"deposit\":\"5000\"}],\"bottomText\":\"Pay deposit\"}");
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) {
            // Every controller was fully set up, so it is walked through the rest of its
            // lifecycle.
            c.pause().stop().destroy();
        }
    }

    /**
     * Only toasts with a custom view that contains R.id.tv_message are read. A toast without a
     * view, or without that child, is skipped, so plain-text toasts never appear in the list.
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
        // The word doubles as the failure message. The cast throws ClassCastException if v is not
        // a TextView. A zero width or height means the view was never laid out, even when isShown
        // is true.
        assertTrue(word, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && word.equals(((TextView) v).getText().toString()));
    }

    /**
     * getNextStartedActivity only captures the intent the router fired, so the page is built here
     * from that intent and set up through resume. If the router started nothing, next is null and
     * this throws. The final cast requires the routed page to be a FragmentActivity.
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

    /** Taps the first goods row, adds one of the first size in the size dialog and confirms. */
    private void pickOneSize(FragmentActivity a) {
        // The goods list fills only after the goodsConsignSearch reply is handled, so the view may
        // not exist yet.
        TestApp.waitFor(() -> a.findViewById(R.id.tg) != null);
        shows(a.findViewById(R.id.tg), "选择尺码");
        a.findViewById(R.id.tg).performClick();
        FragmentManager fm = a.getSupportFragmentManager();
        // Both conditions are needed because a DialogFragment is found by tag before it creates
        // its dialog, and getDialog returns null until then.
        TestApp.waitFor(() -> fm.findFragmentByTag("NO_ORDER_CONSIGN_CHOOSE_SIZE_DIALOG") != null
                && ((DialogFragment) fm.findFragmentByTag("NO_ORDER_CONSIGN_CHOOSE_SIZE_DIALOG")).getDialog() != null);
        android.app.Dialog dialog = ((DialogFragment) fm.findFragmentByTag("NO_ORDER_CONSIGN_CHOOSE_SIZE_DIALOG")).getDialog();
        TestApp.waitFor(() -> dialog.findViewById(R.id.aj) != null);
        assertEquals("货号：N1", ((TextView) dialog.findViewById(R.id.zb)).getText().toString());
        // Order matters: the first size gains one unit before the confirming click closes the
        // dialog.
        dialog.findViewById(R.id.aj).performClick();
        dialog.findViewById(R.id.zg).performClick();
    }

    @Test
    public void picksSizesAndPaysDepositInTheWebPage() throws Exception {
        FragmentActivity a = open("check://jump/goods/noOrderConsignMain/jump");
        pickOneSize(a);
        // A count of "1" shows exactly one unit of one size went into the deposit query.
        TestApp.waitFor(() -> backend.last("goodsConsignDeposit") != null
                && backend.last("goodsConsignDeposit").fields.get("spuList").contains("\"count\":\"1\""));
        TestApp.waitFor(() -> "Pay deposit".contentEquals(((TextView) a.findViewById(R.id.z1)).getText()));
        TestApp.waitFor(() -> a.findViewById(R.id.ti).isShown() && a.findViewById(R.id.ti).getHeight() > 0); // the picked size under the goods
        a.findViewById(R.id.z0).performClick(); // the total opens the picked-goods panel
        assertTrue(a.findViewById(R.id.z6).isShown() && a.findViewById(R.id.z1).isShown());

        shows(a.findViewById(R.id.z4), "支付");
        a.findViewById(R.id.z4).performClick();
        // The pay page is only captured as an intent, not launched, so its url extra is inspected
        // directly.
        Intent web = shadowOf(a).getNextStartedActivity();
        Uri pay = Uri.parse(web.getStringExtra("url"));
        assertTrue(pay.toString().startsWith("https://m.market.example/deposit"));
        // The picked goods travel to the web page in the spuList query parameter.
        assertTrue(pay.getQueryParameter("spuList").contains("\"spuId\":\"s1\""));

        WebviewEvent paid = new WebviewEvent();
        paid.setName("ZZ_NOTIFICATION_NO_ORDER_CONSIGN_DEPOSIT_PAYMENT_SUCCESS");
        // The asserts follow post with no wait, so they rely on the page handling the event while
        // post runs. Handling it finishes the page and empties the cart.
        EventBusHelper.post(paid);
        assertTrue(a.isFinishing());
        assertTrue(DepositCart.getInstance().isEmpty());
    }

    @Test
    public void searchBoxSuggestsAndOpensSearchResult() throws Exception {
        // Registered before open so the reply is in place when the first suggestion request goes
        // out.
        backend.reply("zzggoodslogic/goodsConsignSearchSuggest", "[{\"keyword\":\"shoe red\",\"keywordJumpUrl\":\"check://jump/goods/noOrderConsignSearchResult/jump?keyword=shoe%20red\"}]");
        FragmentActivity a = open("check://jump/goods/noOrderConsignMain/jump?from=home");
        // The page's initial goods search is used as the sign that the page has loaded.
        TestApp.waitFor(() -> backend.last("goodsConsignSearch") != null);
        EditText search = a.findViewById(R.id.aaj);
        // Advances the paused main looper by 500 ms so delayed work posted before and after typing
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        search.setText("shoe");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestApp.waitFor(() -> backend.last("goodsConsignSearchSuggest") != null && a.findViewById(R.id.a6s).isShown());
        // The suggestion request carries the text exactly as typed.
        assertEquals("shoe", backend.last("goodsConsignSearchSuggest").fields.get("inputText"));

        // The search action starts the result page, forwarding the typed keyword and the from
        // value from the opening URL.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals("shoe", result.getStringExtra("keyword"));
        assertEquals("home", result.getStringExtra("from"));
        shows(a.findViewById(R.id.aai), "清除");
        a.findViewById(R.id.aai).performClick();
        // Clearing empties the box to an empty string, not to a hint or placeholder.
        assertEquals("", search.getText().toString());

        // The result page is opened separately because the intent captured above was never
        // launched.
        FragmentActivity page = open("check://jump/goods/noOrderConsignSearchResult/jump?keyword=shoe&from=home");
        // The result page searches with its keyword in the kw field.
        TestApp.waitFor(() -> "shoe".equals(backend.last("goodsConsignSearch").fields.get("kw")));
        pickOneSize(page);
        // The cart fills asynchronously after the dialog confirms, so the test waits rather than
        // asserting at once.
        TestApp.waitFor(() -> !DepositCart.getInstance().isEmpty());
    }

    @Test
    public void payWithEmptyCartAsksToPick() throws Exception {
        FragmentActivity a = open("check://jump/goods/noOrderConsignMain/jump");
        TestApp.waitFor(() -> a.findViewById(R.id.aab).isShown()); // the page has loaded and left its loading state
        // Paying with nothing picked must not leave the page. It only shows the toast checked
        // next.
        a.findViewById(R.id.z4).performClick();
        TestApp.waitFor(() -> toasts().contains("请选择寄存商品"));
        shows(a.findViewById(R.id.aab), "返回");
        a.findViewById(R.id.aab).performClick(); // nothing picked: back closes at once
        assertTrue(a.isFinishing());
    }

    @Test
    public void oneBackLeavesThePageWithAnEmptyCart() throws Exception {
        FragmentActivity a = open("check://jump/goods/noOrderConsignMain/jump");
        TestApp.waitFor(() -> a.findViewById(R.id.aab).isShown()); // the page has loaded and left its loading state
        // Unlike the pay button, a system back with an empty cart finishes the page without any
        // prompt.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
