package com.ralsavex.modulecheckpublish.begbuy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.detail.activity.BegBuyDetailActivity;
import com.ralsavex.modulecheckpublish.begbuy.detail.activity.MatchBegBuyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsavex.modulecheckpublish.PublishPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** goods/buyingDemandDetail (buyer) and goods/matchBuyingDemandDetail (seller): server modules, countdown, buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BegBuyDetailTest {

    private static final String TWO_BUTTONS = "CheckTitleContentLeftAndRightTwoBtnType";

    private static String state(String title) {
        return "{\"moduleId\":\"1\",\"title\":\"" + title + "\",\"countDownEndTime\":\""
                + (System.currentTimeMillis() + 3_600_000L) + "\"}";
    }

    @Test
    public void theBuyerSeesTheCountdownRunAndCancelsTheRequestAfterConfirming() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getBuyingDemandDetail", "[" + state("剩余${countDownTime}") + ","
                + "{\"moduleId\":\"3\",\"buttons\":[{\"name\":\"取消求购\",\"opId\":\"cancelBuyingDemand\",\"data\":{"
                + "\"buyDemandId\":\"88\",\"alertInfo\":{\"title\":\"确认取消？\",\"cancelText\":\"否\",\"sureText\":\"是\"}}}]}]");
        TestApp.backend().reply("zzggoodslogic/cancelBuyingDemand", "{}");
        BegBuyDetailActivity detail = start(route("check://jump/goods/buyingDemandDetail/jump?buyDemandId=88"));
        RecyclerView modules = detail.findViewById(R.id.order_recycler);
        TestApp.waitFor(() -> modules.getAdapter() != null && modules.getAdapter().getItemCount() > 0);
        TextView countdown = row(modules, 0).findViewById(R.id.title_tv);
        later(1100);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("剩余00:59:"));

        int loads = sent("getBuyingDemandDetail");
        TextView cancel = detail.findViewById(R.id.operate_btn_2);
        assertEquals("取消求购", cancel.getText().toString());
        cancel.performClick();
        View ask = dialog(detail, TWO_BUTTONS);
        TextView no = ask.findViewById(R.id.common_dialog_operate_one_btn), yes = ask.findViewById(R.id.common_dialog_operate_two_btn);
        assertEquals("否", no.getText().toString());
        // 否 and 是 side by side, each a quarter of the screen or more, not as narrow as their word
        assertTrue(no.getTop() == yes.getTop() && no.getWidth() * 4 >= ask.getWidth() && yes.getWidth() * 4 >= ask.getWidth());
        yes.performClick();
        TestApp.waitFor(() -> sent("getBuyingDemandDetail") > loads);
        assertEquals("88", TestApp.backend().last("cancelBuyingDemand").fields.get("buyDemandId"));
    }

    @Test
    public void theSellerLeavingAMatchIsAskedToCancelItFirst() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getMatchBuyingDemandDetail", "[" + state("匹配中") + "]");
        TestApp.backend().reply("zzggoodslogic/cancelMatchBuyingDemand", "{}");
        MatchBegBuyDetailActivity detail = start(route("check://jump/goods/matchBuyingDemandDetail/jump?infoId=7&isBuyer=true"));
        RecyclerView modules = detail.findViewById(R.id.order_recycler);
        TestApp.waitFor(() -> modules.getAdapter() != null && modules.getAdapter().getItemCount() > 0);
        assertEquals("7", TestApp.backend().last("getMatchBuyingDemandDetail").fields.get("infoId"));
        detail.findViewById(R.id.img_head_bar_exit).performClick();
        dialog(detail, TWO_BUTTONS).findViewById(R.id.common_dialog_operate_two_btn).performClick();
        TestApp.waitFor(detail::isFinishing);
        assertEquals("7", TestApp.backend().last("cancelMatchBuyingDemand").fields.get("infoId"));
    }
}
