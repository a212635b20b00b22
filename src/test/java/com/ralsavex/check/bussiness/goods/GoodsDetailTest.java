/*
 * Drives the goods detail page end to end under Robolectric: each test stubs backend answers,
 * opens the page through its route with open from GoodsPages, waits for the fragment in nj to
 * become the expected type, then inspects views or the requests the page sent. detail builds the
 * shared full answer, which GoodsPanelsTest also reuses. replyModules stubs the two side modules
 * the native page loads besides the detail. Stubs must be in place before open, because the page
 * requests as it starts. Tests that change a reply partway (retry, instalment plan) do so just
 * before the action that sends the request.
 */
package com.ralsavex.check.bussiness.goods;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.idlefish.flutterboost.f;
import com.idlefish.flutterboost.h;
import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.goods.flutter.GoodsDetailFlutterFragment;
import com.ralsavex.check.bussiness.goods.fragment.DetailParentFragment;
import com.ralsavex.check.bussiness.search.SearchActivity;
import com.ralsavex.check.common.webview.WebviewFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import stubs.backend.BackendStub;

import static com.ralsavex.check.bussiness.goods.GoodsPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail (goods/infodetail): the native page with its modules, the web and Flutter branches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GoodsDetailTest {

    /** A detail answer with every module filled; extra JSON members go in front. */
    static String detail(String extra) {
        // Extra is pasted right after the opening brace, so it must be empty or end with a comma;
        // detail("\"abTestInfo\":{...},") gives {"abTestInfo":{...},"spuDetail":...}. Other tests
        // edit the result with String.replace on fixed fragments such as "Chicago"} or "1h"}, so
        // changing these literals silently breaks those edits.
        return "{" + extra + "\"spuDetail\":{\"spuId\":\"77\",\"spuName\":\"Air Jordan 1\",\"spuPrice\":129900,"
                + "\"images\":\"a.jpg|b.jpg\",\"spuParamsList\":[{\"paramText\":\"Colour\",\"paramDesc\":\"Chicago\"}]},"
                + "\"qualityControl\":{\"qualityControlImage\":\"qc.jpg\",\"qualityControlUrl\":\"check://jump/core/search/jump\"},"
                + "\"recentBuy\":{\"title\":\"Recent buyers\",\"buyRecordList\":[{\"userName\":\"amy\",\"buyTime\":\"1h\"}]},"
                + "\"imageAndText\":\"<p>story</p>\",\"imageAndTextLabel\":{\"headLabel\":\"<html>\",\"tailLabel\":\"</html>\"},"
                + "\"extendImage\":[\"x1.jpg\",\"x2.jpg\"],"
                + "\"relatedProducts\":{\"title\":\"Related\",\"goods\":[{\"type\":1,\"goods\":{\"spuId\":\"78\",\"spuName\":\"AJ2\"}}]},"
                + "\"sizeWithPriceList\":[{\"size\":\"42\",\"sellPrice\":130000}]}";
    }

    /**
     * The native page requests both side modules as well as the detail, and
     * nativePageShowsItsModules waits for their titles; the web and Flutter tests never call this.
     */
    static void replyModules(BackendStub backend) {
        backend.reply("zzgsociallogic/getChoiceTheme", "{\"choiceText\":{\"title\":\"Wear shows\",\"jumpIconText\":\"All\"},\"showList\":[]}");
        backend.reply("zzggoodslogic/getChoiceSecondhand", "{\"title\":\"Second hand\",\"goodsInfoList\":[]}");
    }

    /**
     * The fragment held in container nj; tests poll its type to tell which branch the page took
     * after the detail answer.
     */
    private static Fragment content(GoodsDetailActivity page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.nj);
    }

    @Test
    public void nativePageShowsItsModules() {
        BackendStub backend = TestApp.backend();
        replyModules(backend);
        backend.reply("zzggoodslogic/getGeneralGoodsDetailV2", detail(""));
        // spuId and metric travel on the route link; the two assertions below check that both
        // reach the detail request's fields unchanged.
        GoodsDetailActivity page = open("check://jump/goods/infodetail/jump?spuId=77&metric=m1&from=home");
        TestApp.waitFor(() -> content(page) instanceof DetailParentFragment);
        assertEquals("77", backend.last("zzggoodslogic/getGeneralGoodsDetailV2").fields.get("spuId"));
        assertEquals("m1", backend.last("zzggoodslogic/getGeneralGoodsDetailV2").fields.get("metric"));

        View root = page.getWindow().getDecorView();
        RecyclerView list = page.findViewById(R.id.oz);
        // The side modules answer separately, so every poll lays the list out again through row
        // until both titles appear; row also fails at once if row 0 was never bound.
        TestApp.waitFor(() -> {
            row(list, 0);
            return text(root, "Wear shows") != null && text(root, "Second hand") != null;
        });
        // Each label is searched from the decor view, so views outside the list count too; row is
        // called again first so rows bound since the last layout exist.
        for (String shown : new String[]{"Air Jordan 1", "Colour", "Chicago", "Recent buyers", "amy", "Related", "返回", "分享", "尺码"}) {
            row(list, 0);
            assertNotNull(shown + " not shown", text(root, shown));
        }
        for (String button : new String[]{"返回", "分享", "出售", "购买"}) {
            // getGlobalVisibleRect is false when no part of the view lies inside the window, so a
            // button laid out below the screen fails here.
            assertTrue(button + " off the screen", text(root, button).getGlobalVisibleRect(new Rect()));
        }
        assertEquals("77", backend.last("zzgsociallogic/getChoiceTheme").fields.get("spuId"));
        // no selling label: its whole row (title, sellers, 求购 icon) is gone
        assertEquals(View.GONE, page.findViewById(R.id.hm).getVisibility());
        // isShown checks every ancestor, so hk and hj also count as hidden once hm is gone.
        assertFalse(page.findViewById(R.id.hk).isShown() || page.findViewById(R.id.hj).isShown());
    }

    @Test
    public void recentBuyersAndParametersStackOneUnderAnotherFullWidth() {
        replyModules(TestApp.backend());
        // The two replace calls append a second parameter to spuParamsList and a second buyer to
        // buyRecordList, giving two entries in each for the stack checks below.
        TestApp.backend().reply("zzggoodslogic/getGeneralGoodsDetailV2", detail("")
                .replace("\"Chicago\"}", "\"Chicago\"},{\"paramText\":\"Year\",\"paramDesc\":\"1985\"}")
                .replace("\"1h\"}", "\"1h\"},{\"userName\":\"bob\",\"buyTime\":\"2h\"}"));
        GoodsDetailActivity page = open("check://jump/goods/infodetail/jump?spuId=77");
        TestApp.waitFor(() -> content(page) instanceof DetailParentFragment);
        RecyclerView list = page.findViewById(R.id.oz);
        // Waiting for the second entries, bob and 1985, makes sure both lists are fully bound
        // before their layout is checked.
        TestApp.waitFor(() -> listText(list, "bob") != null && listText(list, "1985") != null);
        TestApp.assertStacked(page.findViewById(R.id.eh), 2); // recent buyers
        TestApp.assertStacked(page.findViewById(R.id.il), 2); // parameters
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes: the related card's rows must fit its fixed height
    public void sellingLabelRowAndRelatedCardInstalmentShow() {
        // The session is cleared before the page opens; the login check after the hj click depends
        // on it.
        logOut();
        replyModules(TestApp.backend());
        // sellingLabel goes in front as extra, and the replace hits the only "spuName":"AJ2" in
        // the answer, the related product, adding price, payNum and an installment strip to that
        // card.
        TestApp.backend().reply("zzggoodslogic/getGeneralGoodsDetailV2", detail(
                "\"sellingLabel\":{\"title\":\"5 want it\",\"icon\":\"w.png\",\"sellers\":[\"1\",\"2\",\"3\",\"4\",\"5\"]},")
                .replace("\"spuName\":\"AJ2\"", "\"spuName\":\"AJ2\",\"price\":1599,\"payNum\":\"9 paid\","
                        + "\"installment\":{\"desc\":\"3 x 533\",\"descColor\":\"#333333\",\"image\":\"i.png\"}"));
        GoodsDetailActivity page = open("check://jump/goods/infodetail/jump?spuId=77");
        TestApp.waitFor(() -> content(page) instanceof DetailParentFragment);
        RecyclerView list = page.findViewById(R.id.oz);
        // 3 x 533 is the related card's instalment text, so finding it means the card has been
        // bound.
        TestApp.waitFor(() -> listText(list, "3 x 533") != null);
        // The title must sit directly in hm, the row that nativePageShowsItsModules expects gone
        // when there is no selling label.
        assertTrue(listText(list, "5 want it").getParent() == page.findViewById(R.id.hm));
        for (int id : new int[]{R.id.hj, R.id.hi, R.id.hl}) {
            assertTrue(page.findViewById(id).isShown() && page.findViewById(id).getHeight() > 0);
        }
        page.findViewById(R.id.hj).performClick(); // 求购: logged out, so login first
        idle();
        // Masking keeps the low 16 bits and drops the fragment index the support library packs
        // above them, so only the request code itself is compared.
        assertEquals(32772, shadowOf(page).getNextStartedActivityForResult().requestCode & 0xffff);

        // the related card has a fixed size: every row it shows fits in it, the instalment strip too
        View card = listText(list, "3 x 533");
        while (card.getParent() != list) card = (View) card.getParent();
        // card was first walked up from the text to the list's direct child. Each listed view's
        // bounds are then mapped into card coordinates and must lie between 0 and the card's
        // height, and a zero height fails too.
        for (int id : new int[]{R.id.sr, R.id.sq, R.id.so, R.id.sj, R.id.sl, R.id.sn}) {
            View v = card.findViewById(id);
            Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
            ((ViewGroup) card).offsetDescendantRectToMyCoords(v, r);
            assertTrue(id + " squeezed out: " + r, r.height() > 0 && r.top >= 0 && r.bottom <= card.getHeight());
        }
    }

    /** A finger tap on the middle of {@code v}, sent through the list as a touch on screen would be. */
    private static void tap(RecyclerView list, View v) {
        // v's bounds are mapped into list coordinates so the tap lands on v's centre as the list
        // sees it; the list's own dispatch then hit-tests to pick the child, which performClick
        // would bypass.
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        list.offsetDescendantRectToMyCoords(v, r);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP share one down time and event time, a tap with no movement; each event
            // is recycled after dispatch because obtain takes it from a pool.
            MotionEvent e = MotionEvent.obtain(t, t, action, r.centerX(), r.centerY(), 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // A view posts its click after ACTION_UP, so idling is what runs the click.
        idle();
    }

    @Test
    public void noDiscountOrInstalmentLeavesNoEmptyRows() {
        replyModules(TestApp.backend());
        TestApp.backend().reply("zzggoodslogic/getGeneralGoodsDetailV2", detail(""));
        GoodsDetailActivity page = open("check://jump/goods/infodetail/jump?spuId=77");
        TestApp.waitFor(() -> content(page) instanceof DetailParentFragment);
        RecyclerView list = page.findViewById(R.id.oz);
        TestApp.waitFor(() -> listText(list, "Air Jordan 1") != null);
        // hq and he are the discount and instalment texts tapped in the next test;
        // getResourceEntryName puts the failing id's name into the message.
        for (int id : new int[]{R.id.hs, R.id.hr, R.id.hq, R.id.hg, R.id.hf, R.id.he}) {
            assertFalse(page.getResources().getResourceEntryName(id) + " shown", page.findViewById(id).isShown());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes: the tap lands on the texts
    public void discountAndInstalmentRowsOpenOnATapOnTheirTexts() {
        logIn();
        replyModules(TestApp.backend());
        // The extra adds a discount whose jumpUrl is the search route and an installment carrying
        // payConfigId pc9, which the plan request must pass on.
        TestApp.backend().reply("zzggoodslogic/getGeneralGoodsDetailV2", detail(
                "\"discount\":{\"title\":\"Coupon\",\"entranceDesc\":\"Save 30 now\",\"highlight\":\"30\","
                        + "\"jumpUrl\":\"check://jump/core/search/jump\"},"
                        + "\"installment\":{\"title\":\"Pay later\",\"entranceDesc\":\"3 parts\",\"payConfigId\":\"pc9\"},"));
        GoodsDetailActivity page = open("check://jump/goods/infodetail/jump?spuId=77");
        TestApp.waitFor(() -> content(page) instanceof DetailParentFragment);
        RecyclerView list = page.findViewById(R.id.oz);
        TestApp.waitFor(() -> listText(list, "Save 30 now") != null);
        for (String shown : new String[]{"Coupon", "Save 30 now", "Pay later", "3 parts"}) {
            assertTrue(shown + " not shown", listText(list, shown).getHeight() > 0);
        }

        tap(list, page.findViewById(R.id.hq)); // the discount's text opens the discount link
        // The start is read from the application's recorded intents; the discount's jumpUrl names
        // the search route, so SearchActivity must be the component.
        Intent opened = shadowOf(page.getApplication()).getNextStartedActivity();
        assertNotNull("discount text tap opened nothing", opened);
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());

        // The plan answer is stubbed only now, just before the tap that requests it.
        TestApp.backend().reply("transfer/queryInstalmentByMoney", "{\"instalmentList\":[{\"instalmentText\":\"3 x 433\"}]}");
        tap(list, page.findViewById(R.id.he)); // the instalment's text opens the plan
        TestApp.waitFor(() -> dialog() != null && text(dialog(), "3 x 433") != null);
        // pc9 comes from the detail answer's installment member, which shows the tap used that
        // row's data.
        assertEquals("pc9", TestApp.backend().last("queryInstalmentByMoney").fields.get("payConfigId"));
    }

    @Test
    public void aFailedLoadShowsTheErrorStateAndRetryLoads() {
        BackendStub backend = TestApp.backend();
        replyModules(backend);
        // A 500 for the detail makes the first load fail, while the side modules still answer.
        backend.replyError("zzggoodslogic/getGeneralGoodsDetailV2", 500, "busy");
        GoodsDetailActivity page = open("check://jump/goods/infodetail/jump?spuId=77");
        // find returns only shown views, so this is the placeholder on screen while the load runs.
        LottiePlaceHolderLayout placeholder = find(page.getWindow().getDecorView(), LottiePlaceHolderLayout.class);
        TestApp.waitFor(() -> placeholder.getState() == IPlaceHolderLayout.State.ERROR);

        // The success answer replaces the error before the click, so the retried request is the
        // one that loads the page.
        backend.reply("zzggoodslogic/getGeneralGoodsDetailV2", detail(""));
        placeholder.findViewById(R.id.img).performClick();
        TestApp.waitFor(() -> content(page) instanceof DetailParentFragment);
    }

    @Test
    public void webPageOpensTheWebViewWithTheUrlParams() {
        // Only pageInfo is returned: isWebPage true sends the page down the web branch, and the
        // route in url carries a percent-encoded url parameter.
        TestApp.backend().reply("zzggoodslogic/getGeneralGoodsDetailV2",
                "{\"pageInfo\":{\"isWebPage\":true,\"url\":\"check://jump/core/web/jump?url=https%3A%2F%2Fm.example%2Fg%2F5\"}}");
        GoodsDetailActivity page = open("check://jump/goods/infodetail/jump?spuId=5");
        TestApp.waitFor(() -> content(page) instanceof WebviewFragment);
        // The fragment argument holds the decoded form, with %3A%2F%2F turned into ://.
        assertEquals("https://m.example/g/5", content(page).getArguments().getString("url"));
    }

    @Test
    public void flutterStrategyOpensTheFlutterPage() {
        // abTestStrage set to flutter picks the Flutter branch for an otherwise full answer.
        TestApp.backend().reply("zzggoodslogic/getGeneralGoodsDetailV2", detail("\"abTestInfo\":{\"abTestStrage\":\"flutter\"},"));
        GoodsDetailActivity page = open("check://jump/goods/infodetail/jump?spuId=77");
        TestApp.waitFor(() -> content(page) instanceof GoodsDetailFlutterFragment);
        GoodsDetailFlutterFragment flutter = (GoodsDetailFlutterFragment) content(page);
        assertEquals("infodetail", flutter.pg());
        assertEquals("77", flutter.ph().get("spuId"));
        // The json entry must contain the answer's product name.
        assertTrue(((String) flutter.ph().get("json")).contains("Air Jordan 1"));

        // the Flutter page asks the app (its flutterboost platform) for another goods' native page
        ((h) ReflectionHelpers.getStaticField(f.class, "platform")).a(page, "check://nativePage?infoPage&spuId=58",
                Collections.<String, Object>singletonMap("spuId", "58"), 0, null);
        // Robolectric only records the started intent, so start builds the activity from it; that
        // new page must then request the detail with spuId 58.
        start(nextStarted());
        TestApp.waitFor(() -> "58".equals(TestApp.backend().last("zzggoodslogic/getGeneralGoodsDetailV2").fields.get("spuId")));
    }
}
