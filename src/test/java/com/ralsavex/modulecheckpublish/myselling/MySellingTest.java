/*
 * Robolectric tests for the seller's on-sale list and the page that groups one SPU's items. Each
 * test logs in and queues canned backend replies by request path before the page opens, because
 * the page loads as soon as it is created. It then opens the page through its jump route, waits
 * for the RecyclerView to fill, and taps rows or buttons. Finally it checks the intent that was
 * started or the fields the backend recorded for the last request.
 */
package com.ralsavex.modulecheckpublish.myselling;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.sellingdetail.SellingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.ralsavex.modulecheckpublish.PublishPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** core/mysellinglist and core/mysellingPolymericDetail: my items on sale, single and grouped by SPU. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MySellingTest {

    /**
     * Builds one item's JSON with metric set to "m" plus the infoId. For example, goods("71",
     * "AJ1") gives metric "m71", which the first test expects on the detail intent. The values are
     * pasted in unescaped, so callers pass plain text without quotes.
     */
    private static String goods(String infoId, String title) {
        return "{\"infoId\":\"" + infoId + "\",\"title\":\"" + title + "\",\"metric\":\"m" + infoId + "\"}";
    }

    /**
     * The null check comes first so getAdapter is never called on a missing view. The count uses
     * ">=" because footers such as load-more can add rows beyond the data.
     */
    private RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        TestApp.waitFor(() -> list != null && list.getAdapter().getItemCount() >= rows);
        return list;
    }

    @Test
    public void theOnSaleTabListsMyItemsAndOpensASingleItemOrItsSpuGroup() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getOperationLocationNew", "{}");
        // Row 0 is a type 1 single item and row 1 is a type 2 SPU set with spuId 5. Tapping each
        // row must open a different page.
        TestApp.backend().reply("zzggoodslogic/getSellerGoodsListV2", "[{\"type\":1,\"infoDetailVo\":" + goods("71", "AJ1") + "},"
                + "{\"type\":2,\"spuSetDetailVo\":{\"spuId\":\"5\",\"title\":\"AJ4\",\"subTitle\":\"3件\"}}]");
        MySellingActivity selling = start(route("check://jump/core/mysellinglist/jump"));
        later(100);
        RecyclerView items = list(selling, R.id.recyclerview, 2);
        // The on-sale tab asks for status "0"; that is the value this list request must carry.
        assertEquals("0", TestApp.backend().last("getSellerGoodsListV2").fields.get("status"));
        assertEquals("AJ1", ((TextView) row(items, 0).findViewById(R.id.item_goods_title)).getText().toString());
        row(items, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(SellingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m71", detail.getStringExtra("metric"));
        row(items, 1).performClick();
        Intent group = nextStarted();
        assertEquals(MySellingPolymericDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("5", group.getStringExtra("spuId"));
    }

    @Test
    public void takingAnItemDownAsksTheReasonOnScreenAndSendsIt() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getOperationLocationNew", "{}");
        TestApp.backend().reply("zzggoodslogic/getSellerGoodsListV2", "[{\"type\":1,\"infoDetailVo\":{\"infoId\":\"71\",\"title\":\"AJ1\","
                + "\"buttons\":[{\"name\":\"下架\",\"opId\":\"infoOffShelves\",\"data\":{\"infoId\":\"71\"}}]}}]");
        // The take-down reply is queued before any tap so the request sent from the reason menu is
        // answered.
        TestApp.backend().reply("zzggoodslogic/doGoodsOffShelveV2", "{\"code\":0}");
        MySellingActivity selling = start(route("check://jump/core/mysellinglist/jump"));
        // row 0 is the load-more footer until the reply's item replaces it
        RecyclerView items = list(selling, R.id.recyclerview, 1);
        // The row count can be reached before the item's bottom buttons are bound, so the test
        // waits for the right-hand button itself.
        TestApp.waitFor(() -> row(items, 0).findViewById(R.id.item_goods_bottom_btn_operate_right) != null);
        row(items, 0).findViewById(R.id.item_goods_bottom_btn_operate_right).performClick();
        View menu = dialog(selling, "CheckBottomSingleSelectMenuDialog");
        RecyclerView reasons = menu.findViewById(R.id.menu_action_lv);
        // the reasons and 取消 are on screen, not squeezed out by the close mark
        assertTrue(reasons.getHeight() > 0 && menu.findViewById(R.id.menu_module_cancel_btn).getHeight() > 0);
        TextView first = reasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu_module_action_btn);
        assertEquals("不想卖了", first.getText().toString());
        assertTrue(first.isShown() && first.getHeight() > 0);
        // The count is taken before the click so the wait below passes only on a new take-down
        // request, not on an earlier one.
        int before = sent("doGoodsOffShelveV2");
        first.performClick();
        TestApp.waitFor(() -> sent("doGoodsOffShelveV2") > before);
        assertEquals("71", TestApp.backend().last("doGoodsOffShelveV2").fields.get("infoId"));
        // infoId 71 comes from the button's data, and offType "1" belongs to the first reason in
        // the menu.
        assertEquals("1", TestApp.backend().last("doGoodsOffShelveV2").fields.get("offType"));
    }

    @Test
    public void theSpuGroupShowsItsHeaderAndItemsAndAnItemOpensItsDetail() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getMySpuInfoList", "{\"title\":\"AJ4\",\"subTitle\":\"2件在售\",\"infoDetailVos\":["
                + goods("81", "AJ4 42") + "," + goods("82", "AJ4 43") + "]}");
        MySellingPolymericDetailActivity group = start(route("check://jump/core/mysellingPolymericDetail/jump?spuId=5"));
        // Three rows means the header plus the two items, so the header sits at row 0 and item 82
        // at row 2.
        RecyclerView items = list(group, R.id.recyclerView, 3);
        assertEquals("5", TestApp.backend().last("getMySpuInfoList").fields.get("spuId"));
        assertEquals("2件在售", ((TextView) row(items, 0).findViewById(R.id.item_goods_sub_title)).getText().toString());
        row(items, 2).performClick();
        assertEquals("82", nextStarted().getStringExtra("infoId"));
    }

    @Test
    public void aGroupRowReloadedWithAButtonThisAppDoesNotKnowNoLongerTakesTheFormerItemDown() {
        logIn();
        // The first load gives item 81 a take-down button. The second reply is queued only after
        // this list has shown.
        TestApp.backend().reply("zzggoodslogic/getMySpuInfoList", "{\"title\":\"AJ4\",\"infoDetailVos\":[{\"infoId\":\"81\",\"status\":1,"
                + "\"buttons\":[{\"name\":\"下架\",\"opId\":\"infoOffShelves\",\"data\":{\"infoId\":\"81\"}}]}]}");
        // The test uses ActivityController instead of start so it can drive pause and resume by
        // hand.
        ActivityController<MySellingPolymericDetailActivity> group = Robolectric.buildActivity(MySellingPolymericDetailActivity.class,
                route("check://jump/core/mysellingPolymericDetail/jump?spuId=5")).setup();
        RecyclerView items = list(group.get(), R.id.recyclerView, 2);
        TestApp.backend().reply("zzggoodslogic/getMySpuInfoList", "{\"title\":\"AJ4\",\"infoDetailVos\":[{\"infoId\":\"82\",\"status\":1,"
                + "\"buttons\":[{\"name\":\"去看看\",\"opId\":\"seeMore\"}]}]}");
        group.pause().resume(); // back on the page: it reloads
        // The test waits for the new label so the tap below lands on the reloaded row, not the one
        // bound from the first reply.
        TestApp.waitFor(() -> "去看看".equals(((TextView) row(items, 1).findViewById(R.id.item_goods_bottom_btn_operate_right)).getText().toString()));
        row(items, 1).findViewById(R.id.item_goods_bottom_btn_operate_right).performClick();
        idle();
        // A button with an unknown opId must open no reason menu. If it did, the row would still
        // be acting on item 81 from the former data.
        assertNull(group.get().getSupportFragmentManager().findFragmentByTag("CheckBottomSingleSelectMenuDialog"));
    }
}
