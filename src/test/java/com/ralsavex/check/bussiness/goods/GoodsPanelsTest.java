/*
 * Opens the native detail page once per test, logged in and with an installment member, then
 * drives its bottom panels as dialogs. These are the buy panel's size and button lists leading to
 * an order, the sell panel with its certification check before publish, the collect panel, and the
 * instalment plan with its confirm. Each test stubs the panel's endpoint before the click that
 * opens it, reads the newest shown dialog through dialog from GoodsPages, and checks the recorded
 * request fields or the next started intent. backend and page are instance fields, set fresh for
 * each test by openDetail.
 */
package com.ralsavex.check.bussiness.goods;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.goods.fragment.DetailParentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static com.ralsavex.check.bussiness.goods.GoodsPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail page's panels: buy sizes, sell sizes (real-name check first), collect sizes, instalments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GoodsPanelsTest {

    private final BackendStub backend = TestApp.backend();
    private GoodsDetailActivity page;
    private View root;

    @Before
    public void openDetail() {
        logIn();
        GoodsDetailTest.replyModules(backend);
        // installment is the only member added to the full answer, so the instalment entry and its
        // payConfigId pc9 exist for the instalment tests.
        backend.reply("zzggoodslogic/getGeneralGoodsDetailV2", GoodsDetailTest.detail(
                "\"installment\":{\"title\":\"Pay later\",\"entranceDesc\":\"3 parts\",\"payConfigId\":\"pc9\"},"));
        page = open("check://jump/goods/infodetail/jump?spuId=77&from=home");
        root = page.getWindow().getDecorView();
        // Waiting for both the fragment type and a bound product name means the detail answer is
        // on screen before any test clicks.
        TestApp.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.nj) instanceof DetailParentFragment
                && listText((RecyclerView) page.findViewById(R.id.oz), "Air Jordan 1") != null);
    }

    @Test
    public void buyWhenLoggedOutGoesToLoginFirst() {
        // The session is cleared after the page has loaded, so only the click meets the logged-out
        // state.
        logOut();
        page.findViewById(R.id.nh).performClick();
        idle();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(32772, login.requestCode & 0xffff); // the fragment's index rides in the high bits
        // The short class name loses any package prefix and the word Activity and is lowercased,
        // so for example .login.LoginActivity becomes login.
        assertEquals("login", login.intent.getComponent().getShortClassName().replaceAll(".*\\.", "").replace("Activity", "").toLowerCase());
    }

    @Test
    public void buyPicksASizeAndAButtonThenOpensTheOrder() {
        // One size, 42, with one available button of type 0 priced 130000; checkSpuId answers with
        // an empty object so the order step can go on.
        backend.reply("zzggoodslogic/getGoodsBuyCertainSizePage", "{\"spuId\":\"77\",\"spuName\":\"Air Jordan 1\","
                + "\"spuSizeListWithPriceList\":[{\"size\":\"42\",\"sellPrice\":130000,\"buttonInfoList\":"
                + "[{\"type\":\"0\",\"name\":\"Buy now\",\"price\":\"130000\",\"isAvailable\":true}]}]}");
        backend.reply("zzgorderlogic/checkSpuId", "{}");
        page.findViewById(R.id.nh).performClick();
        TestApp.waitFor(() -> dialog() != null && dialog().findViewById(R.id.o5) != null);
        // Picking row 0 of o5 picks size 42; cy's row 0 is then clicked, and the sellType 0
        // checked below matches that button's type 0.
        row((RecyclerView) dialog().findViewById(R.id.o5), 0).performClick();
        // A second of looper time passes so that work posted with a delay after the pick has run
        // before cy is read.
        idleFor(1000);
        row((RecyclerView) dialog().findViewById(R.id.cy), 0).performClick();
        TestApp.waitFor(() -> backend.last("zzgorderlogic/checkSpuId") != null);
        BackendStub.Received check = backend.last("zzgorderlogic/checkSpuId");
        assertEquals("77", check.fields.get("spuId"));
        assertEquals("42", check.fields.get("size"));
        assertEquals("0", check.fields.get("sellType"));
        // peek waits without removing the intent, which nextStarted then takes.
        TestApp.waitFor(() -> shadowOf(page.getApplication()).peekNextStartedActivity() != null);
        Intent order = nextStarted();
        // The order intent carries the button's price string and the picked size as extras.
        assertEquals("130000", order.getStringExtra("price"));
        assertEquals("42", order.getStringExtra("size"));
    }

    @Test
    public void sellChecksRealNameBeforeOpeningPublish() {
        // The sell page offers size 42, and the first certification answer asks for a check with
        // isNeedCertify 1.
        backend.reply("zzggoodslogic/getGoodsPublishCertainSizePage", "{\"spuId\":\"77\",\"enableSecondhandTab\":0,"
                + "\"spuSizeListWithPriceList\":[{\"size\":\"42\",\"nowSellButtonInfo\":{\"sellPrice\":\"120000\"}}]}");
        backend.reply("zzggoodslogic/checkCertification", "{\"isNeedCertify\":\"1\"}");
        page.findViewById(R.id.ni).performClick();
        TestApp.waitFor(() -> dialog() != null && dialog().findViewById(R.id.or) != null);
        View panel = dialog();
        // Before a size is picked, neither oi nor om may be shown.
        assertFalse("no size yet: no buttons", panel.findViewById(R.id.oi).isShown() || panel.findViewById(R.id.om).isShown());
        row((RecyclerView) panel.findViewById(R.id.or), 0).performClick();
        panel.findViewById(R.id.om).performClick();
        TestApp.waitFor(() -> backend.last("zzggoodslogic/checkCertification") != null);
        // Another half second lets any start that follows the answer happen before asserting there
        // is none; getNextStartedActivity also consumes what it reads.
        idleFor(500);
        assertNull("not certified: no publish page", shadowOf(page.getApplication()).getNextStartedActivity());

        // With isNeedCertify now 0, the same om click must open publish with the picked size and
        // sellType 0.
        backend.reply("zzggoodslogic/checkCertification", "{\"isNeedCertify\":\"0\"}");
        panel.findViewById(R.id.om).performClick();
        TestApp.waitFor(() -> shadowOf(page.getApplication()).peekNextStartedActivity() != null);
        Intent publish = nextStarted();
        assertEquals("42", publish.getStringExtra("size"));
        assertEquals("0", publish.getStringExtra("sellType"));
    }

    @Test
    public void collectSendsTheChosenSizes() {
        // Only collectInfo is stubbed; its respText is expected back as the toast text.
        backend.reply("zzggoodslogic/collectInfo", "{\"respText\":\"Saved\"}");
        page.findViewById(R.id.hn).performClick();
        // No wait before reading the panel: dialog's own idle is all the time this panel gets to
        // show.
        View panel = dialog();
        row((RecyclerView) panel.findViewById(R.id.j0), 0).performClick();
        panel.findViewById(R.id.j1).performClick();
        TestApp.waitFor(() -> backend.last("zzggoodslogic/collectInfo") != null);
        // One chosen size gives a sizeListStr of just 42.
        assertEquals("42", backend.last("zzggoodslogic/collectInfo").fields.get("sizeListStr"));
        assertEquals("77", backend.last("zzggoodslogic/collectInfo").fields.get("spuId"));
        TestApp.waitFor(() -> "Saved".equals(toast()));
    }

    @Test
    public void instalmentPlanShowsAndItsConfirmReopensTheBuyPanel() {
        backend.reply("transfer/queryInstalmentByMoney", "{\"instalmentList\":[{\"instalmentText\":\"3 x 433\",\"instalmentDesc\":\"no fee\"}]}");
        // An empty size list is enough for the buy panel that the confirm reopens.
        backend.reply("zzggoodslogic/getGoodsBuyCertainSizePage", "{\"spuId\":\"77\",\"spuSizeListWithPriceList\":[]}");
        page.findViewById(R.id.hg).performClick();
        TestApp.waitFor(() -> dialog() != null && text(dialog(), "3 x 433") != null);
        assertEquals("pc9", backend.last("queryInstalmentByMoney").fields.get("payConfigId"));
        // payMoney 129900 is the spuPrice in detail, so the plan is asked for at the product's
        // price.
        assertEquals("129900", backend.last("queryInstalmentByMoney").fields.get("payMoney"));
        // is confirms the plan, and o5 appearing marks the buy panel as shown again.
        dialog().findViewById(R.id.is).performClick();
        TestApp.waitFor(() -> dialog() != null && dialog().findViewById(R.id.o5) != null); // the buy panel
    }

    @Test
    public void instalmentPlansStackOneUnderAnotherFullWidth() {
        backend.reply("transfer/queryInstalmentByMoney", "{\"instalmentList\":[{\"instalmentText\":\"3 x 433\",\"instalmentDesc\":\"no fee\"},"
                + "{\"instalmentText\":\"6 x 217\",\"instalmentDesc\":\"low fee\"}]}");
        page.findViewById(R.id.hg).performClick();
        TestApp.waitFor(() -> dialog() != null && text(dialog(), "6 x 217") != null);
        ViewGroup plans = dialog().findViewById(R.id.iu);
        TestApp.assertStacked(plans, 3); // plan, divider, plan
        // Child 2 is the second plan; getGlobalVisibleRect is false when none of it lies inside
        // the window.
        assertTrue("second plan outside the window", plans.getChildAt(2).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void bottomPanelsHideThePageUnderThem() {
        backend.reply("zzggoodslogic/getGoodsBuyCertainSizePage", "{\"spuId\":\"77\",\"spuSizeListWithPriceList\":[{\"size\":\"42\"}]}");
        backend.reply("zzggoodslogic/getGoodsPublishCertainSizePage", "{\"spuId\":\"77\",\"spuSizeListWithPriceList\":[{\"size\":\"42\"}]}");
        backend.reply("transfer/queryInstalmentByMoney", "{\"instalmentList\":[{\"instalmentText\":\"3 x 433\"}]}");
        String[] names = {"buy", "sell", "collect", "instalment"};
        // Each pair is the view clicked to open a panel and a view found only in that panel, which
        // shows that it is open.
        int[][] openAndMark = {{R.id.nh, R.id.o5}, {R.id.ni, R.id.or}, {R.id.hn, R.id.j0}, {R.id.hg, R.id.is}};
        List<String> seeThrough = new ArrayList<>();
        // Panels are opened one after another without closing; dialog returns the newest one still
        // showing.
        for (int i = 0; i < names.length; i++) {
            // Copied into a local so the lambda can capture it.
            int mark = openAndMark[i][1];
            page.findViewById(openAndMark[i][0]).performClick();
            TestApp.waitFor(() -> dialog() != null && dialog().findViewById(mark) != null);
            // the panel, or a view holding it, paints opaque; the dialog's window itself is transparent
            View v = ((ViewGroup) dialog().findViewById(R.id.bottom_layout)).getChildAt(0);
            // Climbs from the panel's first child through its parents until a background reports
            // PixelFormat.OPAQUE; reaching the top without one leaves v null.
            while (v != null && (v.getBackground() == null || v.getBackground().getOpacity() != PixelFormat.OPAQUE)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v == null) seeThrough.add(names[i]);
        }
        // Comparing the collected names with "[]" makes one failure list every see-through panel
        // at once.
        assertEquals("panels the page shows through", "[]", seeThrough.toString());
    }
}
