/*
 * Robolectric tests for the seller's on-sale item detail page, opened through goods/onsaledetail.
 * Both open helpers log in and stub getSellerGoodsDetail with the DETAIL template, an exchangeCash
 * block and optional extra fields. They then route to the page and wait until the description
 * shows the stubbed itemDesc, so every test starts on a loaded page. Helpers such as route, start,
 * row, tap, dialog, toast, sent and shadowStarted come from PublishPages through the static
 * import. Each follow-up reply is registered before the tap that sends its request. The count of
 * detail requests is read before an action, so a reload shows up as an increase.
 */
package com.ralsavex.modulecheckpublish.sellingdetail;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.goods.GoodsDetailActivity;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.SHPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsavex.modulecheckpublish.PublishPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** goods/onsaledetail: my item on sale, its buttons and the result toast after publishing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SellingDetailTest {

    /**
     * Format template whose single %s receives depositStatus. Its two buttons feed the page's left
     * (off-shelf) and right (edit) operations. The edit button's jumpUrl carries the editTag=0
     * that the edit test expects to see.
     */
    private static final String DETAIL = "{\"infoDetail\":{\"infoId\":\"77\",\"depositStatus\":\"%s\",\"itemDesc\":\"出售中\","
            + "\"title\":\"AJ1 Chicago\",\"stockText\":\"Stock 1\",\"sizeText\":\"42\",\"sellPrice\":\"1299\","
            + "\"goodsDetailJumpUrl\":\"check://jump/goods/infodetail/jump?spuId=88\",\"buttons\":["
            + "{\"name\":\"下架\",\"opId\":\"infoOffShelves\",\"data\":{\"infoId\":\"77\"}},"
            + "{\"name\":\"编辑\",\"opId\":\"infoEdit\",\"data\":{\"infoId\":\"77\","
            + "\"jumpUrl\":\"check://jump/secondHand/edit/jump?infoId=77&editTag=0\"}}]}}";

    private SellingDetailActivity open(String deposit, String query) {
        // An empty extra adds no fields to the reply.
        return open(deposit, query, "");
    }

    /** Opens the detail whose reply carries the extra top-level fields (each with a leading comma). */
    private SellingDetailActivity open(String deposit, String query, String extra) {
        logIn();
        String body = String.format(DETAIL, deposit);
        // Cutting the last character drops the outer closing brace. That puts exchangeCash and
        // extra beside infoDetail at the top level before the brace is added back. This is why
        // extra must start with a comma, as in ",\"serviceFee\":{...}".
        TestApp.backend().reply("zzggoodslogic/getSellerGoodsDetail",
                body.substring(0, body.length() - 1) + ",\"exchangeCash\":{\"title\":\"求购变现\",\"buttonText\":\"去变现\"}" + extra + "}");
        SellingDetailActivity detail = start(route("check://jump/goods/onsaledetail/jump?infoId=77" + query));
        TextView desc = detail.findViewById(R.id.selling_detail_desc);
        // The description is filled only after the stubbed reply is parsed, so this wait marks the
        // page as loaded.
        TestApp.waitFor(() -> "出售中".equals(desc.getText().toString()));
        return detail;
    }

    /**
     * Returns the on-screen y of the view's top edge. The exchange dialog test compares rows with
     * it.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void tappingTheHeaderGoodsOpensTheGoodsPageAndItsTextsShow() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the goods page asks for it
        SellingDetailActivity detail = open("2", "");
        View header = row((RecyclerView) detail.findViewById(R.id.selling_detail_recycler), 0);
        View title = header.findViewById(R.id.selling_detail_head_title_tv);
        // sellPrice "1299" is expected to appear as "¥ 12.99": the value divided by 100, after a
        // currency sign and a space.
        String[] texts = {"AJ1 Chicago", "Stock 1", "42", "¥ 12.99"};
        int[] ids = {R.id.selling_detail_head_title_tv, R.id.selling_detail_head_amount_tv,
                R.id.selling_detail_head_property_tv, R.id.selling_detail_head_price_tv};
        for (int i = 0; i < ids.length; i++) {
            TextView text = header.findViewById(ids[i]);
            assertEquals(texts[i], text.getText().toString());
            // isShown and a non-zero height together catch a text that is set but hidden, or laid
            // out with no room.
            assertTrue(texts[i] + " not shown", text.isShown() && text.getHeight() > 0);
        }
        // a finger on the goods title, as a user taps it
        tap(header, title);
        Intent next = shadowStarted();
        assertNotNull("the tap opened nothing", next);
        // The spuId=88 from goodsDetailJumpUrl must arrive as an extra, along with
        // "onSellDetailGoods" as the from value.
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88", next.getStringExtra("spuId"));
        assertEquals("onSellDetailGoods", next.getStringExtra("from"));
    }

    @Test
    public void tappingTheHeaderGoodsOfADetailWithoutGoodsInfoOpensNothing() {
        logIn();
        // This reply has only statusDesc and no infoDetail, so the page has no goods and no jump
        // URL to open.
        TestApp.backend().reply("zzggoodslogic/getSellerGoodsDetail", "{\"statusDesc\":{\"statusText\":\"已下架\"}}");
        SellingDetailActivity detail = start(route("check://jump/goods/onsaledetail/jump?infoId=77"));
        RecyclerView list = detail.findViewById(R.id.selling_detail_recycler);
        // This path never sets the description that open() waits on. The test waits instead for
        // the request to be sent and the header row to exist.
        TestApp.waitFor(() -> sent("getSellerGoodsDetail") > 0 && list.getAdapter().getItemCount() > 0);
        View header = row(list, 0);
        TestApp.waitFor(() -> "已下架".equals(((TextView) header.findViewById(R.id.selling_detail_head_state_tv)).getText().toString()));
        header.findViewById(R.id.selling_detail_head_goods_layout).performClick();
        // The tap must start no activity at all.
        assertNull(shadowStarted());
    }

    @Test
    @Config(qualifiers = "h1000dp") // a screen tall enough for the whole header
    public void theHeaderShowsEveryFeeRowStackedAtTheFullWidth() {
        // The extra serviceFee block adds two rate rows. projectedIncomePrice is sent but never
        // asserted.
        SellingDetailActivity detail = open("2", "", ",\"serviceFee\":{\"projectedIncomePrice\":\"1000\",\"productRates\":["
                + "{\"itemDesc\":\"技术服务费\",\"charge\":\"¥1\"},{\"itemDesc\":\"查验费\",\"charge\":\"¥2\"}]}");
        // Lets the fee rows be added and laid out before they are measured.
        idle();
        ViewGroup fees = detail.findViewById(R.id.goods_fee_layout);
        TestApp.assertStacked(fees, 2);
        TextView last = fees.getChildAt(1).findViewById(R.id.title_tv);
        assertEquals("查验费", last.getText().toString());
        // The second row's title must be 查验费 and must end within the window's height, using the
        // taller screen the qualifier sets.
        assertTrue("查验费 below the window", TestApp.box(last)[3] <= detail.getWindow().getDecorView().getHeight());
    }

    @Test
    public void afterPublishingItTellsWhetherTheDepositWasPaidAndEditOpensThePriceStep() {
        // depositStatus "1" together with fromPublish=true and publishType=2 is the case where the
        // page toasts right after loading. The other tests use "2" and check no toast.
        SellingDetailActivity detail = open("1", "&fromPublish=true&publishType=2");
        assertEquals("编辑失败", toast());
        assertEquals("77", TestApp.backend().last("getSellerGoodsDetail").fields.get("infoId"));
        TextView edit = detail.findViewById(R.id.operate_btn_right);
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        Intent next = nextStarted();
        assertEquals(SHPublishActivity.class.getName(), next.getComponent().getClassName());
        // editTag "0" comes from the jumpUrl of the edit button in DETAIL, so the page must follow
        // that URL.
        assertEquals("0", next.getStringExtra("editTag"));
    }

    @Test
    public void offShelvingAsksTheReasonSendsItAndReloadsTheDetail() {
        SellingDetailActivity detail = open("2", "");
        // Registered before the click, because the request goes out once a reason is picked.
        TestApp.backend().reply("zzggoodslogic/doGoodsOffShelveV2", "{\"code\":0}");
        // Counts the detail loads so far. A successful off-shelf must add one more.
        int loads = sent("getSellerGoodsDetail");
        detail.findViewById(R.id.operate_btn_left).performClick();
        // Finds the reason menu shown as a fragment under that tag.
        View menu = dialog(detail, "CheckBottomSingleSelectMenuDialog");
        // the question, the reasons and 取消 are on screen, not squeezed out by the close mark
        assertTrue(menu.findViewById(R.id.tip).getHeight() > 0 && menu.findViewById(R.id.menu_action_lv).getHeight() > 0
                && menu.findViewById(R.id.menu_module_cancel_btn).getHeight() > 0);
        // The reason in row 1 of the list is tapped. It is expected to go out as offType "2".
        row((RecyclerView) menu.findViewById(R.id.menu_action_lv), 1).findViewById(R.id.menu_module_action_btn).performClick();
        TestApp.waitFor(() -> sent("getSellerGoodsDetail") > loads);
        assertEquals("2", TestApp.backend().last("doGoodsOffShelveV2").fields.get("offType"));
    }

    @Test
    public void exchangingForCashShowsTheBuyRequestPriceAndSellsAtItOnConfirm() {
        SellingDetailActivity detail = open("2", "");
        // The window reply supplies the total the dialog shows, and the buyDemandPrice that the
        // confirm request must send back unchanged.
        TestApp.backend().reply("zzggoodslogic/getMatchBuyDemandWindow",
                "{\"title\":\"变现\",\"totalFee\":\"¥900\",\"buyDemandPrice\":\"90000\"}");
        TestApp.backend().reply("zzggoodslogic/doMatchBuyingDemandByInfoId", "{}");
        TextView exchange = detail.findViewById(R.id.exchange_cash_button);
        assertEquals("去变现", exchange.getText().toString());
        int loads = sent("getSellerGoodsDetail");
        exchange.performClick();
        // The dialog shows as the "exchangeCash" fragment only after the window reply arrives, so
        // the test waits before looking inside it.
        TestApp.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("exchangeCash") != null);
        View window = dialog(detail, "exchangeCash");
        assertEquals("¥900", ((TextView) window.findViewById(R.id.total_price_value)).getText().toString());
        View keep = window.findViewById(R.id.common_dialog_operate_one_btn), sell = window.findViewById(R.id.common_dialog_operate_two_btn);
        // a readable card: the close mark above, 我再想想 and 确认变现 side by side at a quarter of the screen or more
        assertTrue(top(window.findViewById(R.id.common_dialog_close_btn)) < top(sell) && top(keep) == top(sell)
                && sell.getWidth() * 4 >= window.getWidth());
        // Confirming is expected to send the sell request and then reload the detail, which the
        // rising load count shows.
        sell.performClick();
        TestApp.waitFor(() -> sent("getSellerGoodsDetail") > loads);
        // The raw "90000" from the window reply is sent, not the displayed "¥900".
        assertEquals("90000", TestApp.backend().last("doMatchBuyingDemandByInfoId").fields.get("buyDemandPrice"));
    }
}
