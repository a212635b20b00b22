/*
 * Tests the goods edit page with helpers from GoodsPages. replyListing stubs the page's requests,
 * and openForm opens it and waits until the loaded sellPrice 128800 shows as 1288 in the price
 * field. form lays the RecyclerView out before every lookup. The first test types a price, picks
 * the second sell type and saves, then checks the saved request. ListingPage catches the
 * DetailInfoChangedEvent and its infoId is checked. The second test types 0 into ai and checks
 * that tapping ah still sends sellNum 0.
 */
package com.ralsavex.check.bussiness.edit;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.modulecheckpublish.sellingdetail.event.DetailInfoChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStub;

import static com.ralsavex.check.bussiness.goods.GoodsPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Edit a listing (goods/edit): loads it, takes a typed price, changes the sell type, saves and tells the listing page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class EditTest {

    /** The edit page answer of a listing: price 1288.00, pre-sell possible, an address. */
    public static void replyListing(BackendStub backend) {
        // sellPrice 128800 is 1288 in hundredths, and sellTypeInfo starts the listing at sellType
        // 0.
        backend.reply("zzggoodslogic/getGoodsEditDetailPage", "{\"spuId\":\"77\",\"size\":\"42\",\"sellPrice\":\"128800\","
                + "\"sellNum\":\"1\",\"depositMoney\":\"3000\",\"isSupportPreSell\":\"1\",\"isBusinessCertified\":\"0\","
                + "\"sellTypeInfo\":{\"sellType\":\"0\",\"sellTypeDesc\":\"Spot\"},"
                + "\"returnAddress\":{\"id\":\"a1\",\"name\":\"Amy\"}}");
        // Two sell types are offered; picking the second one is expected to send sellType 1.
        backend.reply("zzggoodslogic/getSellTypeInfoBySpuId", "{\"nowSellTypeInfo\":{\"sellType\":\"0\",\"sellTypeDesc\":\"Spot\"},"
                + "\"preSellTypeInfo\":{\"sellType\":\"1\",\"sellTypeDesc\":\"Pre-sell\"}}");
        backend.reply("zzggoodslogic/getCalculatedRelateMoney", "{\"depositMoney\":\"5000\"}");
        // A literal null body for the first-publish alert.
        backend.reply("zzggoodslogic/getFirstPublishAlertWinInfo", "null");
    }

    /** A view of the form, after laying the whole form out. */
    public static View form(Activity page, int id) {
        // A RecyclerView only binds rows it lays out, so rows further down may have no views until
        // the whole form is laid out.
        layOut((RecyclerView) page.findViewById(R.id.a2q));
        return page.findViewById(id);
    }

    public static Activity openForm(String url) {
        Activity page = open(url);
        TestApp.waitFor(() -> page.findViewById(R.id.a2q).isShown());
        // Seeing 1288 here proves the load answer was applied before a test types over it.
        TestApp.waitFor(() -> "1288".equals(((EditText) form(page, R.id.a1q)).getText().toString()));
        return page;
    }

    @Test
    public void changingTheSellTypeRecalculatesAndSavingOpensTheListing() {
        logIn();
        BackendStub backend = TestApp.backend();
        replyListing(backend);
        // Code 0 is the success answer that lets the page finish.
        backend.reply("zzggoodslogic/doGoodsEdit", "{\"publishedCode\":\"0\"}");
        ListingPage listing = new ListingPage();
        // Registered only around the save, inside try/finally, so a failing assertion never leaves
        // it subscribed for later tests.
        EventBusHelper.register(listing);
        try {
            saveAnEdit(backend);
        } finally {
            EventBusHelper.unregister(listing);
        }
        // The edit posted the change for the url's infoId.
        assertEquals("i5", listing.changed.get());
    }

    /** Stands for the listing page, which awaits the change. */
    public static class ListingPage {
        /**
         * Stays null until an event arrives, so a missing post fails the assertion with null.
         */
        final AtomicReference<String> changed = new AtomicReference<>();

        @Subscribe
        public void on(DetailInfoChangedEvent event) {
            changed.set(event.getInfoId());
        }
    }

    private void saveAnEdit(BackendStub backend) {
        Activity page = openForm("check://jump/goods/edit/jump?infoId=i5&from=mine");
        assertEquals("i5", backend.last("zzggoodslogic/getGoodsEditDetailPage").fields.get("infoId"));
        // The load request carries the url's infoId and editTag 0.
        assertEquals("0", backend.last("zzggoodslogic/getGoodsEditDetailPage").fields.get("editTag"));
        ((EditText) form(page, R.id.a1q)).setText("1598"); // the typed price reaches the form

        TestApp.waitFor(() -> { // the sell types arrive in the background; until then a tap does nothing
            // The tap is repeated on every check until dialog() returns one.
            form(page, R.id.a78).performClick();
            return dialog() != null;
        });
        // The dialog's own a78 holds one child per sell type; child 1 is the second, pre-sell
        // option.
        ViewGroup types = dialog().findViewById(R.id.a78);
        types.getChildAt(1).performClick();
        // Earlier fee requests carry sellType 0, so only a request after the pick passes this
        // wait.
        TestApp.waitFor(() -> backend.last("zzggoodslogic/getCalculatedRelateMoney") != null
                && "1".equals(backend.last("zzggoodslogic/getCalculatedRelateMoney").fields.get("sellType")));
        idleFor(500);

        page.findViewById(R.id.a2o).performClick();
        TestApp.waitFor(() -> backend.last("zzggoodslogic/doGoodsEdit") != null);
        String body = backend.last("zzggoodslogic/doGoodsEdit").fields.get("doGoodsEditRequest");
        // The whole request is one JSON string field: typed 1598 becomes 159800, with sellType 1
        // and infoId i5; the body is the failure message.
        assertTrue(body, body.contains("\"infoId\":\"i5\"") && body.contains("\"sellType\":\"1\"") && body.contains("\"sellPrice\":\"159800\""));
        TestApp.waitFor(page::isFinishing);
        // After finishing, the page starts the listing for i5.
        Intent listing = nextStarted();
        assertEquals("i5", listing.getStringExtra("infoId"));
    }

    @Test
    public void decreaseStopsAtTheMinimumAfterItIsTyped() {
        logIn();
        BackendStub backend = TestApp.backend();
        replyListing(backend);
        // A second load answer for this test, set after replyListing: sellNum 3, certified, with
        // no deposit or sell type info.
        backend.reply("zzggoodslogic/getGoodsEditDetailPage", "{\"spuId\":\"77\",\"size\":\"42\",\"sellPrice\":\"128800\",\"sellNum\":\"3\",\"isBusinessCertified\":\"1\"}");
        Activity page = openForm("check://jump/goods/edit/jump?infoId=i6&from=mine");
        ((EditText) form(page, R.id.a1q)).setText("1288");
        ((EditText) form(page, R.id.ai)).setText("0"); // the edit page allows 0
        idleFor(500);

        // Kept by identity so the wait below passes only once a newer fee request object exists.
        BackendStub.Received before = backend.last("zzggoodslogic/getCalculatedRelateMoney");
        form(page, R.id.ah).performClick();
        TestApp.waitFor(() -> backend.last("zzggoodslogic/getCalculatedRelateMoney") != before);
        // 0 typed into ai is still the sellNum sent after tapping ah.
        assertEquals("0", backend.last("zzggoodslogic/getCalculatedRelateMoney").fields.get("sellNum"));
    }
}
