/*
 * Exercises the buy request pages against stubbed backend replies: publishing a request, editing
 * one, and answering one on the match page. Each test logs in, stubs the detail page and any
 * deposit or fee call, starts the page by its route, and waits for the price field before it
 * types, taps and reads the request bodies the page sends. Typed prices are sent multiplied by 100
 * as strings, for example 1008 as "100800", and deposit amounts in replies are shown divided by
 * 100. The helpers open a page with a price, check that the consign views stay hidden, and check
 * the layout of the title row and the publish button.
 */
package com.ralsavex.modulecheckpublish.begbuy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.callback.EventPoster;
import com.ralsavex.check.bussiness.address.ChooseAddressActivity;
import com.ralsavex.check.bussiness.address.EditAddressActivity;
import com.ralsavex.check.common.webview.WebviewActivity;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.detail.activity.BegBuyDetailActivity;
import com.ralsavex.modulecheckpublish.begbuy.edit.BegBuyEditActivity;
import com.ralsavex.modulecheckpublish.begbuy.match.BegBuyMatchActivity;
import com.ralsavex.modulecheckpublish.begbuy.match.fragment.BegBuyMatchBaseFragment;
import com.ralsavex.modulecheckpublish.begbuy.match.fragment.BegBuyMatchFragment;
import com.ralsavex.modulecheckpublish.begbuy.publish.BegBuyPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsavex.check.TestApp.box;
import static com.ralsavex.modulecheckpublish.PublishPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** goods/buyingDemandPublish, goods/buyingDemandEdit and goods/buyingDemandMatch: posting, editing and answering a buy request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BegBuyPublishTest {

    /** Opens the publish page, types the price and lets the deposit be recomputed. */
    private BegBuyPublishActivity publishWithPrice(String price) {
        logIn();
        // The return address id 9 in this reply later shows up as returnAddressId in the publish
        // request and as CURRENT_ADDRESS_ID for the address chooser.
        TestApp.backend().reply("zzggoodslogic/getBuyerBuyingDemandPublishDetailPage",
                "{\"spuId\":5,\"size\":\"42\",\"needPay\":\"1\",\"returnAddress\":{\"id\":\"9\"}}");
        // Every deposit call in this helper gets the same reply, so only the request count shows
        // whether a recalculation happened.
        TestApp.backend().reply("zzggoodslogic/buyDemandDepositMoney", "{\"depositMoney\":\"5000\"}");
        BegBuyPublishActivity page = start(route("check://jump/goods/buyingDemandPublish/jump?spuId=5&size=42&from=detail"));
        TestApp.waitFor(() -> page.findViewById(R.id.price_et) != null);
        later(500);
        // The count is taken after the page has settled, so the wait below passes only on a
        // deposit request caused by typing the price.
        int deposits = sent("buyDemandDepositMoney");
        ((EditText) page.findViewById(R.id.price_et)).setText(price);
        later(500);
        TestApp.waitFor(() -> sent("buyDemandDepositMoney") > deposits);
        idle();
        return page;
    }

    @Test
    public void aPriceNotEndingIn8IsRefusedBeforeAnyRequest() {
        // "1000" does not end in 8, so the page must refuse it with a toast.
        BegBuyPublishActivity page = publishWithPrice("1000");
        // no consignment offered, so the consignment tip never shows
        row(page.findViewById(R.id.publish_recycler), 0);
        // GONE and not merely hidden; the detail reply carries no consignInfo.
        assertEquals(View.GONE, page.findViewById(R.id.ic_consign_tip).getVisibility());
        // Taken before the click and compared afterwards, which shows the refusal happens before
        // any publish request is sent.
        int submits = sent("doPublishBuyingDemand");
        page.findViewById(R.id.publish_btn).performClick();
        assertEquals("出价必须以8结尾", toast());
        assertEquals(submits, sent("doPublishBuyingDemand"));
    }

    @Test
    public void publishingWithAnAppLinkOpensItAndCloses() {
        BegBuyPublishActivity page = publishWithPrice("1008");
        // The deposit request already carries the typed price: 1008 × 100 = "100800".
        assertEquals("100800", TestApp.backend().last("buyDemandDepositMoney").fields.get("sellPrice"));
        TestApp.backend().reply("zzggoodslogic/doPublishBuyingDemand",
                "{\"buyDemandId\":\"88\",\"jumpUrl\":\"check://jump/goods/buyingDemandDetail/jump?buyDemandId=88\"}");
        page.findViewById(R.id.publish_btn).performClick();
        TestApp.waitFor(page::isFinishing);
        String sent = TestApp.backend().last("doPublishBuyingDemand").fields.get("doRequest");
        assertTrue(sent, sent.contains("\"sellPrice\":\"100800\"") && sent.contains("\"returnAddressId\":\"9\""));
        Intent detail = nextStarted();
        // The detail route resolves to BegBuyDetailActivity, and buyDemandId 88 comes from its
        // query.
        assertEquals(BegBuyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("88", detail.getStringExtra("buyDemandId"));
    }

    @Test
    public void afterTheDepositIsPaidOnTheWebPageTheNewRequestOpens() {
        BegBuyPublishActivity page = publishWithPrice("1008");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApp.backend().reply("zzggoodslogic/doPublishBuyingDemand",
                "{\"buyDemandId\":\"89\",\"jumpUrl\":\"https://m.market.example/pay?id=89\"}");
        page.findViewById(R.id.publish_btn).performClick();
        TestApp.waitFor(() -> shadowStarted() != null);
        Intent pay = nextStarted();
        assertEquals(WebviewActivity.class.getName(), pay.getComponent().getClassName());
        assertFalse(page.isFinishing());
        // Posting the event named in the web intent's needConfirmPay extra stands for a confirmed
        // payment; after it the publish page finishes and opens request 89.
        EventPoster.postEvent(pay.getStringExtra("needConfirmPay"));
        idle();
        assertTrue(page.isFinishing());
        assertEquals("89", nextStarted().getStringExtra("buyDemandId"));
    }

    /** Opens the edit page of buy request 88 (price 1008) once its price is filled in. */
    private static BegBuyEditActivity openEdit() {
        logIn();
        // The stored sellPrice 100800 is shown in the field as 1008, which is what the wait below
        // checks.
        TestApp.backend().reply("zzggoodslogic/getBuyerBuyingDemandEditDetailPage",
                "{\"spuId\":5,\"size\":\"42\",\"sellPrice\":\"100800\",\"returnAddress\":{\"id\":\"9\"}}");
        TestApp.backend().reply("zzggoodslogic/buyDemandDepositMoney", "{\"depositMoney\":\"5000\"}");
        // An empty object is enough of a reply for the edit to finish the page.
        TestApp.backend().reply("zzggoodslogic/doEditBuyingDemand", "{}");
        BegBuyEditActivity page = start(route("check://jump/goods/buyingDemandEdit/jump?buyDemandId=88"));
        // Waiting for the exact text makes sure the edit detail has been applied, not just that
        // the view exists.
        TestApp.waitFor(() -> page.findViewById(R.id.price_et) != null
                && "1008".equals(((EditText) page.findViewById(R.id.price_et)).getText().toString()));
        later(500);
        idle();
        return page;
    }

    @Test
    public void editingSendsThePriceInCentsLikePublishing() {
        BegBuyEditActivity page = openEdit();
        row(page.findViewById(R.id.publish_recycler), 0);
        // the edit page shows the consignment tip until it is confirmed
        assertTrue(page.findViewById(R.id.ic_consign_tip).isShown());
        page.findViewById(R.id.publish_btn).performClick();
        TestApp.waitFor(page::isFinishing);
        String sent = TestApp.backend().last("doEditBuyingDemand").fields.get("doRequest");
        // The price makes a round trip: 100800 in the reply, 1008 in the field, and 100800 again
        // in doRequest.
        assertTrue(sent, sent.contains("\"buyDemandId\":\"88\"") && sent.contains("\"sellPrice\":\"100800\""));
    }

    /** Without a consign choice none of its views show. */
    private static void assertNoConsign(Activity page) {
        // Six consign views are checked, and the failure message names the offending view by its
        // resource entry name.
        for (int id : new int[]{R.id.check_address_layout, R.id.choose_check_address, R.id.check_address_title,
                R.id.check_address_introduction, R.id.check_address_tag, R.id.check_address_hint}) {
            assertFalse("consign view shown: " + page.getResources().getResourceEntryName(id), page.findViewById(id).isShown());
        }
    }

    @Test
    public void publishingWithoutConsignShowsNoConsignChoiceAndTheAddressTapOpensTheAddressList() {
        BegBuyPublishActivity page = publishWithPrice("1008");
        RecyclerView list = allRows(page);
        assertNoConsign(page);
        TextView address = page.findViewById(R.id.receiver_address);
        tap(list, address);
        Intent chooser = nextStarted();
        assertEquals(ChooseAddressActivity.class.getName(), chooser.getComponent().getClassName());
        // "9" comes from returnAddress in the detail reply; with an address present the tap opens
        // the chooser, while the edit test without an address gets EditAddressActivity.
        assertEquals("9", chooser.getStringExtra("CURRENT_ADDRESS_ID"));
    }

    @Test
    public void aTapOnTheRowOfADisabledConsignChoiceKeepsThePersonalAddress() {
        logIn();
        // Unlike publishWithPrice, no deposit reply is set and no price is typed; only the consign
        // row is exercised.
        TestApp.backend().reply("zzggoodslogic/getBuyerBuyingDemandPublishDetailPage", "{\"spuId\":5,\"size\":\"42\","
                + "\"consignInfo\":{\"title\":\"平台寄售\",\"select\":\"2\"},\"returnAddress\":{\"id\":\"9\"}}");
        BegBuyPublishActivity page = start(route("check://jump/goods/buyingDemandPublish/jump?spuId=5&size=42&from=detail"));
        TestApp.waitFor(() -> page.findViewById(R.id.price_et) != null);
        later(500);
        tap(allRows(page), page.findViewById(R.id.check_address_title));
        idle();
        assertFalse(page.findViewById(R.id.choose_check_address).isSelected());
        // After the tap the personal address stays selected and the consign address does not.
        assertTrue(page.findViewById(R.id.choose_personal_address).isSelected());
    }

    @Test
    public void editingWithoutConsignOrAddressShowsNoConsignChoiceAndTheAddressTapOpensAddAddress() {
        logIn();
        // The reply has no returnAddress, so the address row shows the "请添加地址" placeholder and a
        // tap leads to adding an address.
        TestApp.backend().reply("zzggoodslogic/getBuyerBuyingDemandEditDetailPage", "{\"spuId\":5,\"size\":\"42\",\"sellPrice\":\"100800\"}");
        TestApp.backend().reply("zzggoodslogic/buyDemandDepositMoney", "{\"depositMoney\":\"5000\"}");
        BegBuyEditActivity page = start(route("check://jump/goods/buyingDemandEdit/jump?buyDemandId=88"));
        TestApp.waitFor(() -> page.findViewById(R.id.price_et) != null
                && "1008".equals(((EditText) page.findViewById(R.id.price_et)).getText().toString()));
        later(500);
        idle();
        RecyclerView list = allRows(page);
        assertNoConsign(page);
        TextView address = page.findViewById(R.id.receiver_address);
        assertEquals("请添加地址", address.getText().toString());
        tap(list, address);
        assertEquals(EditAddressActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void thePublishAndMatchPriceHeadsShowJustTheirPriceEntries() {
        logIn();
        // The publish and match replies use priceInfos built with different arguments, so each
        // page's price head is checked against its own reply.
        TestApp.backend().reply("zzggoodslogic/getBuyerBuyingDemandPublishDetailPage", "{\"spuId\":5,\"size\":\"42\",\"priceInfos\":"
                + priceInfos(1) + ",\"sellerNoticeText\":\"求购须知\",\"returnAddress\":{\"id\":\"9\"}}");
        BegBuyPublishActivity publish = start(route("check://jump/goods/buyingDemandPublish/jump?spuId=5&size=42&from=detail"));
        TestApp.waitFor(() -> publish.findViewById(R.id.price_et) != null);
        later(500);
        allRows(publish);
        assertPriceHead(publish, 1);
        // sellerNoticeText from the publish reply fills precautions_tv.
        assertEquals("求购须知", ((TextView) publish.findViewById(R.id.precautions_tv)).getText().toString());

        TestApp.backend().reply("zzggoodslogic/getSellerMatchBuyingDemandPublishDetailPage",
                "{\"spuId\":5,\"size\":\"42\",\"priceInfos\":" + priceInfos(3) + ",\"returnAddress\":{\"id\":\"9\"}}");
        // The match page is given a fee reply as well, as in every match test here.
        TestApp.backend().reply("zzggoodslogic/getCalculatedRelateMoney", "{\"depositMoney\":\"0\"}");
        BegBuyMatchActivity match = start(route("check://jump/goods/buyingDemandMatch/jump?spuId=5&size=42"));
        TestApp.waitFor(() -> match.findViewById(R.id.price_et) != null);
        later(500);
        allRows(match);
        assertPriceHead(match, 3);
    }

    @Test
    public void aMatchThatMakesAnOrderOpensTheOrder() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getSellerMatchBuyingDemandPublishDetailPage",
                "{\"spuId\":5,\"size\":\"42\",\"isBusinessCertified\":\"1\",\"returnAddress\":{\"id\":\"9\"}}");
        TestApp.backend().reply("zzggoodslogic/getCalculatedRelateMoney", "{\"depositMoney\":\"0\"}");
        TestApp.backend().reply("zzggoodslogic/doMatchBuyingDemand", "{\"orderId\":\"o1\"}");
        BegBuyMatchActivity page = start(route("check://jump/goods/buyingDemandMatch/jump?spuId=5&size=42"));
        TestApp.waitFor(() -> page.findViewById(R.id.price_et) != null);
        later(500);
        ((EditText) page.findViewById(R.id.price_et)).setText("998");
        later(500);
        idle();
        assertFalse("更多 shown on match", page.findViewById(R.id.title_bar_right_btn).isShown());
        page.findViewById(R.id.publish_btn).performClick();
        // the page waits 1.5 s with its loading dialog before it leaves
        TestApp.waitFor(() -> {
            // Runs on every poll, so the page's 1.5 s wait can pass while waitFor keeps checking
            // for the finish.
            later(100);
            return page.isFinishing();
        });
        assertTrue(TestApp.backend().last("doMatchBuyingDemand").fields.get("doRequest").contains("\"sellPrice\":\"99800\""));
        Intent order = nextStarted();
        // o1 is the orderId from the doMatchBuyingDemand reply.
        assertEquals("o1", order.getStringExtra("orderId"));
    }

    @Test
    public void anAmountChangeOnTheMatchShowsTheRecalculatedDeposit() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getSellerMatchBuyingDemandPublishDetailPage",
                "{\"spuId\":5,\"size\":\"42\",\"depositMoney\":\"100\",\"returnAddress\":{\"id\":\"9\"}}");
        // After recalculation 20000 shows as "¥ 200" on the button and as "保证金¥200" in the deposit
        // row, because 20000 / 100 = 200.
        TestApp.backend().reply("zzggoodslogic/getCalculatedRelateMoney", "{\"depositMoney\":\"20000\"}");
        BegBuyMatchActivity page = start(route("check://jump/goods/buyingDemandMatch/jump?spuId=5&size=42"));
        TestApp.waitFor(() -> page.findViewById(R.id.price_et) != null);
        later(500);
        ((EditText) page.findViewById(R.id.price_et)).setText("998");
        TextView button = page.findViewById(R.id.publish_btn);
        // Checked before any fee recalculation has been waited for, so the button still reflects
        // the detail reply.
        assertEquals("¥ 1   支付保证金", button.getText().toString());
        // a row reports the amount as event 4, which recalculates the fees
        BegBuyMatchFragment match = (BegBuyMatchFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((BegBuyMatchBaseFragment) match.getChildren().get(1)).dispatchModifyEvent(4, 2);
        TestApp.waitFor(() -> button.getText().toString().equals("¥ 200   支付保证金"));
        // The value 2 passed with event 4 is sent as sellNum "2".
        assertEquals("2", TestApp.backend().last("getCalculatedRelateMoney").fields.get("sellNum"));
        allRows(page);
        assertEquals("保证金¥200", ((TextView) page.findViewById(R.id.security_deposit_tv)).getText().toString());
    }

    /** 返回 and the title share one row at the page's top, and the publish button is whole inside the window. */
    private static void assertTitleOnTopAndPublishInWindow(Activity page) {
        View back = page.findViewById(R.id.img_head_bar_exit), publish = page.findViewById(R.id.publish_btn);
        // The assertions read index 0 of a box as the left edge, index 1 as the top and index 3 as
        // the lower edge, and compare them with the content view's box.
        int[] top = box(page.findViewById(android.R.id.content)), b = box(back), t = box(page.findViewById(R.id.title)), p = box(publish);
        // the list is longer than the window (470px here), so it has to scroll
        assertTrue("the list fits the window", ((RecyclerView) page.findViewById(R.id.publish_recycler)).canScrollVertically(1));
        assertEquals("返回 not at the top", top[1], b[1]);
        // The title must share 返回's top line and start at or after 返回's right edge.
        assertTrue("title at " + t[0] + "," + t[1] + " not beside 返回", t[1] == b[1] && t[0] >= b[0] + back.getWidth());
        // The button's lower edge may not pass the content view's lower edge, so the whole button
        // stays inside the window.
        assertTrue("发布 at " + p[1] + " of " + top[3], publish.isShown() && publish.getHeight() > 0 && p[3] <= top[3]);
    }

    @Test
    public void aboveALongListThePublishTitleRowIsOnTopAndATapOnPublishPublishes() {
        BegBuyPublishActivity page = publishWithPrice("1008");
        assertTitleOnTopAndPublishInWindow(page);
        // The title bar's right button (更多) stays hidden on publish, as it does on match.
        assertFalse("更多 shown on publish", page.findViewById(R.id.title_bar_right_btn).isShown());
        TestApp.backend().reply("zzggoodslogic/doPublishBuyingDemand", "{\"buyDemandId\":\"88\"}");
        int submits = sent("doPublishBuyingDemand");
        // The click goes through tap on the window's decor view, not performClick, and the counts
        // require exactly one new publish request.
        tap(page.getWindow().getDecorView(), page.findViewById(R.id.publish_btn));
        TestApp.waitFor(page::isFinishing);
        assertEquals(submits + 1, sent("doPublishBuyingDemand"));
    }

    @Test
    public void aboveALongListTheEditTitleRowIsOnTopAndATapOnPublishSavesTheEdit() {
        BegBuyEditActivity page = openEdit();
        assertTitleOnTopAndPublishInWindow(page);
        // The same decor-view tap on the edit page must save the edit for request 88.
        tap(page.getWindow().getDecorView(), page.findViewById(R.id.publish_btn));
        TestApp.waitFor(page::isFinishing);
        assertTrue(TestApp.backend().last("doEditBuyingDemand").fields.get("doRequest").contains("\"buyDemandId\":\"88\""));
    }

    @Test
    public void theBuyRequestProtocolReadsItsNoticeAndATapOpensIt() {
        logIn();
        // The reply field is sellerInstructionUrl on both the publish page and the match page;
        // only the title differs, 《求购须知》 here and 《卖家须知》 on match.
        TestApp.backend().reply("zzggoodslogic/getBuyerBuyingDemandPublishDetailPage", "{\"spuId\":5,\"size\":\"42\","
                + "\"sellerInstructionUrl\":\"https://m.market.example/buyer-notice\",\"returnAddress\":{\"id\":\"9\"}}");
        BegBuyPublishActivity page = start(route("check://jump/goods/buyingDemandPublish/jump?spuId=5&size=42&from=detail"));
        TestApp.waitFor(() -> page.findViewById(R.id.price_et) != null);
        later(500);
        assertProtocolOpens(page, "《求购须知》", "https://m.market.example/buyer-notice");
    }

    @Test
    public void theMatchProtocolReadsTheSellerNoticeAndATapOpensIt() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getSellerMatchBuyingDemandPublishDetailPage", "{\"spuId\":5,\"size\":\"42\","
                + "\"sellerInstructionUrl\":\"https://m.market.example/seller-notice\",\"returnAddress\":{\"id\":\"9\"}}");
        TestApp.backend().reply("zzggoodslogic/getCalculatedRelateMoney", "{\"depositMoney\":\"0\"}");
        BegBuyMatchActivity page = start(route("check://jump/goods/buyingDemandMatch/jump?spuId=5&size=42"));
        TestApp.waitFor(() -> page.findViewById(R.id.price_et) != null);
        later(500);
        assertProtocolOpens(page, "《卖家须知》", "https://m.market.example/seller-notice");
    }
}
