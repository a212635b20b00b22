/*
 * Drives the buyer's buy request detail page and the seller's match detail page through their
 * routes. The server replies are set up beforehand as JSON module lists, where moduleId picks the
 * kind of row. Each test logs in, registers replies on TestApp.backend(), starts the page from its
 * route and waits until order_recycler's adapter has items. It then checks layout, clicks, dialogs
 * and the requests recorded. The state module built by state ends its countdown one hour ahead,
 * and the first test reads that back as a running timer.
 */
package com.ralsavex.modulecheckpublish.begbuy;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.goods.GoodsDetailActivity;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.detail.activity.BegBuyDetailActivity;
import com.ralsavex.modulecheckpublish.begbuy.detail.activity.MatchBegBuyDetailActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsavex.modulecheckpublish.PublishPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** goods/buyingDemandDetail (buyer) and goods/matchBuyingDemandDetail (seller): server modules, countdown, buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BegBuyDetailTest {

    /**
     * Tag under which dialog() looks up the two-button confirm dialog fragment.
     */
    private static final String TWO_BUTTONS = "CheckTitleContentLeftAndRightTwoBtnType";

    /**
     * The countdown ends now plus 3,600,000 ms (one hour), written as a decimal string. The title
     * is passed through, so a ${countDownTime} placeholder in it is filled in by the page.
     */
    private static String state(String title) {
        return "{\"moduleId\":\"1\",\"title\":\"" + title + "\",\"kfUrl\":\"https://m.market.example/kf\",\"countDownEndTime\":\""
                + (System.currentTimeMillis() + 3_600_000L) + "\"}";
    }

    @Test
    public void theBuyerSeesTheCountdownRunAndCancelsTheRequestAfterConfirming() {
        logIn();
        // a long detail: many address modules (id 5) after the state
        String address = "{\"moduleId\":\"5\",\"userInfo\":\"张三 138\",\"addressInfo\":\"朝阳路1号\",\"sfMobile\":\"95338\"}";
        // Twelve copies of the address module make the list longer than the window, which is what
        // the on-screen check for the title row and bottom button below relies on.
        TestApp.backend().reply("zzggoodslogic/getBuyingDemandDetail", "[" + state("剩余${countDownTime}") + ","
                + String.join(",", Collections.nCopies(12, address)) + ","
                + "{\"moduleId\":\"3\",\"buttons\":[{\"name\":\"取消求购\",\"opId\":\"cancelBuyingDemand\",\"data\":{"
                + "\"buyDemandId\":\"88\",\"alertInfo\":{\"title\":\"确认取消？\",\"cancelText\":\"否\",\"sureText\":\"是\"}}}]}]");
        TestApp.backend().reply("zzggoodslogic/cancelBuyingDemand", "{}");
        BegBuyDetailActivity detail = start(route("check://jump/goods/buyingDemandDetail/jump?buyDemandId=88"));
        RecyclerView modules = detail.findViewById(R.id.order_recycler);
        // Rows appear only after the detail reply is handled, so waitFor polls until the adapter
        // is set and non-empty.
        TestApp.waitFor(() -> modules.getAdapter() != null && modules.getAdapter().getItemCount() > 0);
        idle();
        // title row and bottom buttons stay within the window above the long list
        int height = detail.getWindow().getDecorView().getHeight();
        // Each view must be shown, have height and end at or above the decor view's bottom edge.
        for (int id : new int[]{R.id.img_head_bar_exit, R.id.title_tv, R.id.layout_customer_service, R.id.operate_btn_2}) {
            View v = detail.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(detail.getResources().getResourceEntryName(id) + " at " + at[1] + " of " + height, v.isShown() && v.getHeight() > 0 && at[1] + v.getHeight() <= height);
        }
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Customer service opens the kfUrl from the state module, read back from the url extra.
        detail.findViewById(R.id.layout_customer_service).performClick();
        assertEquals("https://m.market.example/kf", nextStarted().getStringExtra("url"));
        // Per these checks, row 0 holds the consignee, the copy button and the countdown title.
        View first = row(modules, 0);
        TextView consignee = first.findViewById(R.id.consignee);
        assertTrue(consignee.isShown() && "张三 138".equals(consignee.getText().toString()));
        first.findViewById(R.id.copy_address).performClick();
        assertEquals("复制地址成功", toast());
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is userInfo and addressInfo joined by one space.
        assertEquals("张三 138 朝阳路1号", clip.getPrimaryClip().getItemAt(0).getText().toString());
        TextView countdown = first.findViewById(R.id.title_tv);
        // Advancing 1100 ms lets at least one countdown tick run. With the end one hour ahead, the
        // remaining time has dropped below 01:00:00 and reads 00:59:xx.
        later(1100);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("剩余00:59:"));

        // The load count is taken before cancelling so the test can wait for the reload that
        // follows a confirmed cancel.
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
        // The reload after confirming shows that the cancel went through; its request must carry
        // buyDemandId 88.
        TestApp.waitFor(() -> sent("getBuyingDemandDetail") > loads);
        assertEquals("88", TestApp.backend().last("cancelBuyingDemand").fields.get("buyDemandId"));
        detail.findViewById(R.id.img_head_bar_exit).performClick();
        // For the buyer page, back finishes the activity at once, with no confirm dialog.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theSellerLeavingAMatchIsAskedToCancelItFirst() {
        logIn();
        // Only the state module is sent for the seller's match page.
        TestApp.backend().reply("zzggoodslogic/getMatchBuyingDemandDetail", "[" + state("匹配中") + "]");
        TestApp.backend().reply("zzggoodslogic/cancelMatchBuyingDemand", "{}");
        // infoId from the link is forwarded to the detail request, checked just below.
        MatchBegBuyDetailActivity detail = start(route("check://jump/goods/matchBuyingDemandDetail/jump?infoId=7&isBuyer=true"));
        RecyclerView modules = detail.findViewById(R.id.order_recycler);
        TestApp.waitFor(() -> modules.getAdapter() != null && modules.getAdapter().getItemCount() > 0);
        assertEquals("7", TestApp.backend().last("getMatchBuyingDemandDetail").fields.get("infoId"));
        detail.findViewById(R.id.img_head_bar_exit).performClick();
        // Leaving opens the confirm dialog; its second button sends the cancel with the same
        // infoId and finishes the page, which waitFor waits on.
        dialog(detail, TWO_BUTTONS).findViewById(R.id.common_dialog_operate_two_btn).performClick();
        TestApp.waitFor(detail::isFinishing);
        assertEquals("7", TestApp.backend().last("cancelMatchBuyingDemand").fields.get("infoId"));
    }

    @Test
    public void theBuyerSeesEveryInfoRowAndTapsTheGoodsCardToOpenTheGoods() {
        logIn();
        // Module 6 carries two otherInfos rows, and module 7 is the goods card with spuId 77.
        TestApp.backend().reply("zzggoodslogic/getBuyingDemandDetail", "[" + state("求购中") + ","
                + "{\"moduleId\":\"6\",\"orderName\":\"求购编号\",\"orderId\":\"88\",\"otherInfos\":["
                + "{\"name\":\"创建时间\",\"content\":\"2024-01-02\"},{\"name\":\"支付方式\",\"content\":\"微信\"}]},"
                + "{\"moduleId\":\"7\",\"spuId\":\"77\",\"size\":\"42\",\"title\":\"Air Jordan 1\",\"count\":\"1\",\"price\":\"1299\"}]");
        BegBuyDetailActivity detail = start(route("check://jump/goods/buyingDemandDetail/jump?buyDemandId=88"));
        RecyclerView modules = detail.findViewById(R.id.order_recycler);
        TestApp.waitFor(() -> modules.getAdapter() != null && modules.getAdapter().getItemCount() > 0);
        idle();
        View window = detail.getWindow().getDecorView();
        // both info rows show, each with its own width and text, inside the window
        ViewGroup infos = detail.findViewById(R.id.info_container);
        // The container gets one child per otherInfos entry.
        assertEquals(2, infos.getChildCount());
        String[] contents = {"2024-01-02", "微信"};
        for (int i = 0; i < 2; i++) {
            TextView content = infos.getChildAt(i).findViewById(R.id.content_tv);
            int[] at = new int[2];
            content.getLocationInWindow(at);
            assertEquals(contents[i], content.getText().toString());
            assertTrue("row " + i + " " + content.getWidth() + "x" + content.getHeight() + " at " + at[0] + "," + at[1],
                    content.isShown() && content.getWidth() > 0 && content.getHeight() > 0 && at[0] >= 0
                            && at[0] + content.getWidth() <= window.getWidth() && at[1] + content.getHeight() <= window.getHeight());
        }
        // scrolled down to the goods card, a tap on its picture, where the finger lands, opens the goods page
        View picture = detail.findViewById(R.id.goods_img);
        int[] at = new int[2], list = new int[2];
        picture.getLocationInWindow(at);
        modules.getLocationInWindow(list);
        // Scrolls by how far the picture's bottom lies below the list's bottom, or not at all if
        // it is already visible. Example: picture at y 1900 with height 200, list at y 100 with
        // height 1600 gives a scroll of 400.
        modules.scrollBy(0, Math.max(0, at[1] + picture.getHeight() - list[1] - modules.getHeight()));
        idle();
        picture.getLocationInWindow(at);
        assertTrue("goods picture at " + at[1], picture.isShown() && at[1] >= 0 && at[1] + picture.getHeight() <= window.getHeight());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        float x = at[0] + picture.getWidth() / 2f, y = at[1] + picture.getHeight() / 2f;
        // The touch is timed from uptime with a 50 ms gap and sent to the activity in window
        // coordinates, so it reaches the picture through the normal window touch route.
        long now = SystemClock.uptimeMillis();
        detail.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        detail.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A peek is used so that no start at all fails with the message below instead of a bare
        // null assertion.
        Intent goods = shadowStarted();
        assertTrue("started " + goods, goods != null && GoodsDetailActivity.class.getName().equals(goods.getComponent().getClassName()));
        assertEquals("77", goods.getStringExtra("spuId"));
    }
}
