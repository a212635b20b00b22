/*
 * Checks the second-hand goods detail page against the stub backend. Setup logs in, queues the
 * detail, similar-goods and wear-show replies, and opens the page by its link. It waits until the
 * list shows text from all three, so every test starts from a fully loaded page. Tests then read
 * request fields, a first-entry flag in KVCache, and the laid-out positions of the header, title
 * row, list and bottom buttons. Others read the requests and intents produced by collect, buy and
 * the spu row.
 */
package com.ralsavex.check.bussiness.secondhand.goods;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.cache.KVCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

import static com.ralsavex.check.TestApp.box;
import static com.ralsavex.check.bussiness.goods.GoodsPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Second-hand goods detail (secondHand/goodsDetail): header, collect, similar goods, buy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SHGoodsDetailTest {

    private final BackendStub backend = TestApp.backend();
    private SHGoodsDetailActivity page;
    private RecyclerView list;

    @Before
    public void openPage() {
        logIn();
        // The detail reply has two condition rows and two available buttons, buy with a price and
        // offer. The stacking and button layout checks depend on these counts.
        backend.reply("zzggoodslogic/getSecondhand", "{\"infoId\":\"i7\",\"name\":\"Used AJ1\",\"goodsAmount\":\"88000\","
                + "\"isCollection\":0,\"spuInfo\":{\"spuId\":\"77\",\"spuName\":\"Air Jordan 1\"},"
                + "\"goodsConditionList\":[{\"title\":\"Shoes\",\"desc\":\"Like new\"},{\"title\":\"Box\",\"desc\":\"Worn\"}],"
                + "\"buttonInfoList\":[{\"type\":\"1\",\"name\":\"Buy it\",\"price\":\"88000\",\"isAvailable\":true},"
                + "{\"type\":\"2\",\"name\":\"Offer\",\"isAvailable\":true}]}");
        backend.reply("zzggoodslogic/listRecommendSecondhand", "{\"dataList\":[{\"infoId\":\"i8\",\"infoTitle\":\"Used AJ2\"}]}");
        backend.reply("zzgsociallogic/getChoiceTheme", "{\"choiceText\":{\"title\":\"Wear shows\"},\"showList\":[]}");
        page = open("check://jump/secondHand/goodsDetail/jump?infoId=i7&from=search");
        list = page.findViewById(R.id.oz);
        // Each of the three texts arrives through a separate request, so the wait covers the
        // detail name, the similar goods title and the wear-show title.
        TestApp.waitFor(() -> listText(list, "Used AJ1") != null && listText(list, "Used AJ2") != null
                && listText(list, "Wear shows") != null);
    }

    private int count(String tail) {
        int n = 0;
        for (BackendStub.Received r : backend.requests()) {
            if (r.path.endsWith(tail)) n++;
        }
        return n;
    }

    @Test
    public void showsTheGoodsAndItsSimilarGoodsAndTipsOnce() {
        assertEquals("i7", backend.last("zzggoodslogic/getSecondhand").fields.get("infoId"));
        // Both the detail request and the recommendation request are keyed by the infoId from the
        // link.
        assertEquals("i7", backend.last("zzggoodslogic/listRecommendSecondhand").fields.get("infoId"));
        // The read defaults to true, so false means the page stored the tip flag on this first
        // entry.
        assertTrue(!KVCache.getInstance().get("SKU_GOODS_DETAIL_FIRST_ENTRY_TIPS_SHOW", true));
    }

    @Test
    public void theHeaderStacksItsConditionsOneUnderAnotherFullWidth() {
        assertNotNull(listText(list, "Worn"));
        // The reply has two conditions, so the header container must hold exactly two stacked
        // children.
        TestApp.assertStacked(page.findViewById(R.id.hy), 2);
    }

    @Test
    public void collectThenUncollect() {
        backend.reply("zzggoodslogic/collectSku", "{\"respText\":\"Saved\"}");
        backend.reply("zzggoodslogic/delCollectedSku", "{}");
        View collect = page.findViewById(R.id.hn);
        // the page reloads the detail after a collect; the server then has it collected
        backend.reply("zzggoodslogic/getSecondhand", "{\"infoId\":\"i7\",\"name\":\"Collected AJ1\",\"isCollection\":1}");
        // The detail reply was replaced before the click, so the reload after collecting shows the
        // new name. Its appearance marks that the collect request went out and the reload
        // finished.
        collect.performClick();
        TestApp.waitFor(() -> listText(list, "Collected AJ1") != null);
        assertEquals("i7", backend.last("zzggoodslogic/collectSku").fields.get("infoId"));
        // Queued before the second click, so the reload after uncollecting shows a name distinct
        // from both earlier states.
        backend.reply("zzggoodslogic/getSecondhand", "{\"infoId\":\"i7\",\"name\":\"Used AJ1 again\",\"isCollection\":0}");
        collect.performClick();
        TestApp.waitFor(() -> backend.last("zzggoodslogic/delCollectedSku") != null && listText(list, "Used AJ1 again") != null);
    }

    @Test
    public void buyChecksTheGoodsThenOpensTheOrder() {
        backend.reply("zzgorderlogic/checkSpuId", "{}");
        ViewGroup buttons = page.findViewById(R.id.ng);
        assertNotNull(text(buttons, "Buy it"));
        // Child 0 of the button row is buy, in the order of buttonInfoList.
        buttons.getChildAt(0).performClick();
        TestApp.waitFor(() -> backend.last("zzgorderlogic/checkSpuId") != null
                && "i7".equals(backend.last("zzgorderlogic/checkSpuId").fields.get("infoId")));
        // The check goes out with sellType 4, and the order intent later carries the same sellType
        // with the reply's price.
        assertEquals("4", backend.last("zzgorderlogic/checkSpuId").fields.get("sellType"));
        // The order page starts only after the check reply is handled, so the start is polled for
        // before nextStarted reads it.
        TestApp.waitFor(() -> org.robolectric.Shadows.shadowOf(page.getApplication()).peekNextStartedActivity() != null);
        Intent order = nextStarted();
        assertEquals("88000", order.getStringExtra("price"));
        assertEquals("4", order.getStringExtra("sellType"));
    }

    /** 返回/title/分享 in one row on top, the list filling the page under it, the buttons side by side at the bottom. */
    @Test
    public void titleRowOnTopListFillsThePageButtonsAtTheBottom() {
        list.requestLayout(); // listText laid the list out by hand; lay it out in the window again
        idle();
        int[] back = box(page.findViewById(R.id.aab)), title = box(page.findViewById(R.id.aad)), share = box(page.findViewById(R.id.aal));
        ViewGroup buttons = page.findViewById(R.id.ng);
        int[] content = box(page.findViewById(android.R.id.content)), ng = box(buttons), oz = box(list);
        // Boxes are used as left, top, right, bottom. Back ends before the title starts and the
        // title before share, and each pair's vertical ranges overlap, so the three share one row.
        assertTrue("返回/title/分享 not one row", page.findViewById(R.id.aad).isShown() && back[2] <= title[0] && title[2] <= share[0]
                && title[1] < back[3] && share[1] < title[3]);
        assertEquals("title row not on top", content[1], Math.min(back[1], Math.min(title[1], share[1])));
        // The list starts exactly at the lowest bottom of the title row and ends exactly at the
        // top of the button row, leaving no gap on either side.
        assertTrue("list is " + list.getHeight() + " px high at " + oz[1] + ", ng at " + ng[1],
                list.isShown() && oz[1] == Math.max(back[3], Math.max(title[3], share[3])) && oz[3] == ng[1]);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue("header not visible", header.getGlobalVisibleRect(new android.graphics.Rect()) && text(list, "Used AJ1") != null);
        // The button row's bottom must equal the bottom of the content view.
        assertEquals("ng not at the window bottom", content[3], ng[3]);
        View buy = buttons.getChildAt(0), offer = buttons.getChildAt(1);
        // Exactly two buttons of equal, non-zero width on one top line, with buy left of offer.
        assertTrue("buttons not side by side", buttons.getChildCount() == 2 && buy.getWidth() > 0 && buy.getWidth() == offer.getWidth()
                && buy.getTop() == offer.getTop() && buy.getRight() <= offer.getLeft());
    }

    @Test
    public void theSpuRowOpensTheGoodsDetail() {
        // The tap must open the goods detail of the spuInfo in the detail reply, spuId 77.
        page.findViewById(R.id.ie).performClick();
        Intent next = nextStarted();
        assertEquals("77", next.getStringExtra("spuId"));
    }
}
