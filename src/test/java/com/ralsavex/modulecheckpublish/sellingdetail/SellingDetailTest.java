package com.ralsavex.modulecheckpublish.sellingdetail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.SHPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsavex.modulecheckpublish.PublishPages.*;
import static org.junit.Assert.assertEquals;

/** goods/onsaledetail: my item on sale, its buttons and the result toast after publishing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SellingDetailTest {

    private static final String DETAIL = "{\"infoDetail\":{\"infoId\":\"77\",\"depositStatus\":\"%s\",\"itemDesc\":\"出售中\",\"buttons\":["
            + "{\"name\":\"下架\",\"opId\":\"infoOffShelves\",\"data\":{\"infoId\":\"77\"}},"
            + "{\"name\":\"编辑\",\"opId\":\"infoEdit\",\"data\":{\"infoId\":\"77\","
            + "\"jumpUrl\":\"check://jump/secondHand/edit/jump?infoId=77&editTag=0\"}}]}}";

    private SellingDetailActivity open(String deposit, String query) {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getSellerGoodsDetail", String.format(DETAIL, deposit));
        SellingDetailActivity detail = start(route("check://jump/goods/onsaledetail/jump?infoId=77" + query));
        TextView desc = detail.findViewById(R.id.selling_detail_desc);
        TestApp.waitFor(() -> "出售中".equals(desc.getText().toString()));
        return detail;
    }

    @Test
    public void afterPublishingItTellsWhetherTheDepositWasPaidAndEditOpensThePriceStep() {
        SellingDetailActivity detail = open("1", "&fromPublish=true&publishType=2");
        assertEquals("编辑失败", toast());
        assertEquals("77", TestApp.backend().last("getSellerGoodsDetail").fields.get("infoId"));
        TextView edit = detail.findViewById(R.id.operate_btn_right);
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        Intent next = nextStarted();
        assertEquals(SHPublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("editTag"));
    }

    @Test
    public void offShelvingAsksTheReasonSendsItAndReloadsTheDetail() {
        SellingDetailActivity detail = open("2", "");
        TestApp.backend().reply("zzggoodslogic/doGoodsOffShelveV2", "{\"code\":0}");
        int loads = sent("getSellerGoodsDetail");
        detail.findViewById(R.id.operate_btn_left).performClick();
        View menu = dialog(detail, "CheckBottomSingleSelectMenuDialog");
        row((RecyclerView) menu.findViewById(R.id.menu_action_lv), 1).findViewById(R.id.menu_module_action_btn).performClick();
        TestApp.waitFor(() -> sent("getSellerGoodsDetail") > loads);
        assertEquals("2", TestApp.backend().last("doGoodsOffShelveV2").fields.get("offType"));
    }
}
