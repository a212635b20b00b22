package com.ralsavex.modulecheckpublish.myselling;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.sellingdetail.SellingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsavex.modulecheckpublish.PublishPages.*;
import static org.junit.Assert.assertEquals;

/** core/mysellinglist and core/mysellingPolymericDetail: my items on sale, single and grouped by SPU. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MySellingTest {

    private static String goods(String infoId, String title) {
        return "{\"infoId\":\"" + infoId + "\",\"title\":\"" + title + "\",\"metric\":\"m" + infoId + "\"}";
    }

    private RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        TestApp.waitFor(() -> list != null && list.getAdapter().getItemCount() >= rows);
        return list;
    }

    @Test
    public void theOnSaleTabListsMyItemsAndOpensASingleItemOrItsSpuGroup() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getOperationLocationNew", "{}");
        TestApp.backend().reply("zzggoodslogic/getSellerGoodsListV2", "[{\"type\":1,\"infoDetailVo\":" + goods("71", "AJ1") + "},"
                + "{\"type\":2,\"spuSetDetailVo\":{\"spuId\":\"5\",\"title\":\"AJ4\",\"subTitle\":\"3件\"}}]");
        MySellingActivity selling = start(route("check://jump/core/mysellinglist/jump"));
        later(100);
        RecyclerView items = list(selling, R.id.recyclerview, 2);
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
    public void theSpuGroupShowsItsHeaderAndItemsAndAnItemOpensItsDetail() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getMySpuInfoList", "{\"title\":\"AJ4\",\"subTitle\":\"2件在售\",\"infoDetailVos\":["
                + goods("81", "AJ4 42") + "," + goods("82", "AJ4 43") + "]}");
        MySellingPolymericDetailActivity group = start(route("check://jump/core/mysellingPolymericDetail/jump?spuId=5"));
        RecyclerView items = list(group, R.id.recyclerView, 3);
        assertEquals("5", TestApp.backend().last("getMySpuInfoList").fields.get("spuId"));
        assertEquals("2件在售", ((TextView) row(items, 0).findViewById(R.id.item_goods_sub_title)).getText().toString());
        row(items, 2).performClick();
        assertEquals("82", nextStarted().getStringExtra("infoId"));
    }
}
