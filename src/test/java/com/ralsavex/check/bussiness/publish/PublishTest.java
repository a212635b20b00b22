/*
 * Exercises the publish-for-inspection page. openPage logs in, stubs the detail page, the money
 * calculation and an empty first-publish alert, then opens the page and waits for the form.
 * typePrice enters a price and waits for the debounced recalculation to answer. Each test then
 * presses submit and checks either the request body or how the page handles the publishedCode in
 * the reply: 0, -2, -3 or -5. A reply registered later for a path serves the requests that follow,
 * which lets tests swap answers mid-flow.
 */
package com.ralsavex.check.bussiness.publish;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.common.util.PriceFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

import static com.ralsavex.check.bussiness.goods.GoodsPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish for inspection (goods/publish): price changes recalculate, submit and its result branches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PublishTest {

    private static final String MONEY = "zzggoodslogic/getCalculatedRelateMoney";
    private static final String SUBMIT = "zzggoodslogic/doGoodsPublish";
    private final BackendStub backend = TestApp.backend();
    private Activity page;

    /**
     * Counts every received request whose path ends with tail. Comparing counts shows whether a
     * new submit was sent, which last alone cannot tell apart from an earlier one.
     */
    private int count(String tail) {
        int n = 0;
        for (BackendStub.Received r : backend.requests()) {
            if (r.path.endsWith(tail)) n++;
        }
        return n;
    }

    @Before
    public void openPage() {
        logIn();
        // The return address id a1 must come back as returnAddressId in the submit body.
        backend.reply("zzggoodslogic/getGoodsPublishDetailPage", "{\"spuId\":\"77\",\"size\":\"42\",\"spuName\":\"Air Jordan 1\","
                + "\"isBusinessCertified\":\"1\",\"returnAddress\":{\"id\":\"a1\",\"name\":\"Amy\",\"mobile\":\"13800000000\",\"detail\":\"1 Road\"}}");
        // typePrice always waits for revenue 119800, so a test's first recalculation must be
        // answered by this reply.
        backend.reply(MONEY, "{\"depositMoney\":\"3000\",\"serviceFeeMoney\":\"9000\",\"estimateRevenueMoney\":\"119800\"}");
        backend.reply("zzggoodslogic/getFirstPublishAlertWinInfo", "null"); // no first-publish alert
        page = open("check://jump/goods/publish/jump?spuId=77&sellType=0&size=42&from=detail");
        TestApp.waitFor(() -> page.findViewById(R.id.a2q).isShown()); // the loading placeholder is gone
        // The size from the opening URL is forwarded to the detail request.
        assertEquals("42", backend.last("zzggoodslogic/getGoodsPublishDetailPage").fields.get("size"));
    }

    /** A view of the form, after laying the whole form out. */
    private View form(int id) {
        // Rows a RecyclerView has not laid out may not be bound, so the form is laid out before
        // every lookup.
        layOut((RecyclerView) page.findViewById(R.id.a2q));
        return page.findViewById(id);
    }

    /**
     * Types a price as a person would and waits for the recalculated money to show (the
     * recalculation is debounced; submitting needs its answer).
     */
    private void typePrice(String price) {
        ((EditText) form(R.id.a1q)).setText(price);
        // 400 ms of looper time lets the delayed recalculation request run.
        idleFor(400);
        revenueShows("119800");
    }

    private void revenueShows(String cents) {
        // The expected text is built with the page's own formatter, so the test follows its money
        // format rather than hard-coding one.
        String revenue = PriceFormatter.formatPrice(cents);
        TestApp.waitFor(() -> revenue.equals(((TextView) form(R.id.ky)).getText().toString()));
    }

    @Test
    public void priceAndQuantityChangesRecalculate() {
        typePrice("1288");
        // Prices go out in hundredths: typing 1288 sends "128800".
        assertEquals("128800", backend.last(MONEY).fields.get("sellPrice"));
        assertEquals("1", backend.last(MONEY).fields.get("sellNum"));
        // Revenue 239600 is 2 × 119800, matching the sellNum of 2 the click below must produce.
        backend.reply(MONEY, "{\"depositMoney\":\"6000\",\"estimateRevenueMoney\":\"239600\"}");
        form(R.id.aj).performClick();
        revenueShows("239600");
        assertEquals("2", backend.last(MONEY).fields.get("sellNum"));
    }

    @Test
    public void aPriceNotEndingIn8IsNotSubmitted() {
        // A price of 1280 does not end in 8, which is the case this test checks.
        typePrice("1280");
        int before = count(SUBMIT);
        page.findViewById(R.id.a2o).performClick();
        // Gives any delayed submit time to be sent before the count is compared.
        idleFor(500);
        assertEquals(before, count(SUBMIT));
    }

    @Test
    public void successOpensTheListingAndCloses() {
        // Registered before typing so the first submit already gets this answer.
        backend.reply(SUBMIT, "{\"publishedCode\":\"0\",\"infoId\":\"i9\"}");
        typePrice("1288");
        page.findViewById(R.id.a2o).performClick();
        TestApp.waitFor(page::isFinishing);
        // The whole publish request travels as one JSON string in this single field.
        String body = backend.last(SUBMIT).fields.get("doGoodsPublishRequest");
        assertTrue(body, body.contains("\"sellPrice\":\"128800\"") && body.contains("\"returnAddressId\":\"a1\"")
                && body.contains("\"depositMoney\":\"3000\""));
        assertEquals("POST", backend.last(SUBMIT).method);
        Intent listing = nextStarted();
        assertEquals("i9", listing.getStringExtra("infoId"));
    }

    @Test
    public void lowDepositOffersItsJumpButtons() {
        // Code -3 carries two buttons. Only the type "1" button has a jumpUrl, and tapping it must
        // route there.
        backend.reply(SUBMIT, "{\"publishedCode\":\"-3\",\"bDepositNotEnoughAlertWinInfo\":{\"tip\":\"Deposit too low\","
                + "\"buttons\":[{\"type\":\"0\",\"buttonDesc\":\"Later\"},{\"type\":\"1\",\"buttonDesc\":\"Top up\","
                + "\"jumpUrl\":\"check://jump/core/search/jump?keyword=deposit\"}]}}");
        typePrice("1288");
        page.findViewById(R.id.a2o).performClick();
        TestApp.waitFor(() -> dialog() != null && text(dialog(), "Deposit too low") != null);
        text(dialog(), "Top up").performClick();
        // The keyword comes from the jumpUrl's query string.
        assertEquals("deposit", nextStarted().getStringExtra("keyword"));
    }

    @Test
    public void dialogInfoAcceptedResubmitsWithTheAcceptFlag() {
        backend.reply(SUBMIT, "{\"publishedCode\":\"-5\",\"dialogInfo\":{\"title\":\"Heads up\",\"content\":\"Price is high\","
                + "\"sureText\":\"Go on\"}}");
        typePrice("1288");
        page.findViewById(R.id.a2o).performClick();
        TestApp.waitFor(() -> dialog() != null && text(dialog(), "Go on") != null);
        // The first submit must not carry the accept flag.
        assertTrue(!backend.last(SUBMIT).fields.get("doGoodsPublishRequest").contains("acceptDialog"));
        // Swapped before accepting so the resubmit succeeds and the page finishes.
        backend.reply(SUBMIT, "{\"publishedCode\":\"0\",\"infoId\":\"i9\"}");
        int before = count(SUBMIT);
        text(dialog(), "Go on").performClick();
        TestApp.waitFor(page::isFinishing);
        // Accepting sends exactly one more submit, carrying acceptDialog "1".
        assertEquals(before + 1, count(SUBMIT));
        assertTrue(backend.last(SUBMIT).fields.get("doGoodsPublishRequest").contains("\"acceptDialog\":\"1\""));
    }

    @Test
    public void uncertifiedShowsTheVerifyDialog() {
        backend.reply(SUBMIT, "{\"publishedCode\":\"-2\",\"alertWinInfo\":{\"retButtons\":[{\"buttonDesc\":\"Verify now\"}]}}");
        typePrice("1288");
        page.findViewById(R.id.a2o).performClick();
        // Code -2 hands off to the fragment tagged CheckCommonVerifyModule instead of finishing.
        TestApp.waitFor(() -> ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("CheckCommonVerifyModule") != null);
        assertTrue(!page.isFinishing());
        // Nothing is started and the page stays open.
        assertNull(shadowOf(page.getApplication()).getNextStartedActivity());
    }
}
