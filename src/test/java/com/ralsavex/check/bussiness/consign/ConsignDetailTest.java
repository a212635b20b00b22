/*
 * Opens the consign detail page through the router with a stubbed getFlashGoodsDetail reply built
 * by openDetail. The tests then drive the state countdown, the buttons, the address card, and the
 * fee and info rows. The reply is assembled from module objects: button() makes the buttons
 * module, and extra goods fields and modules are spliced in as raw JSON. Every page built is
 * recorded in opened so closeAll can take it down after the test. Helpers read toasts through
 * their message view, count requests by path suffix and wait for dialogs by tag. Layouts are
 * checked with box, whose four values, as used here, are left, top, right and bottom.
 */
package com.ralsavex.check.bussiness.consign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.callback.EventPoster;
import com.ralsavex.check.bussiness.address.ChooseAddressActivity;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailAddressView;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailFeeView;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailGoodsView;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailInfoView;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailStateView;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static com.ralsavex.check.TestApp.box;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consign detail: modules, state countdown, its buttons (take down, renew + pay) and the address card (change address). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp")
public class ConsignDetailTest {

    private final BackendStub backend = TestApp.backend();
    /**
     * Holds the controllers for every page a test builds, the home activity included, so each one
     * is paused, stopped and destroyed in closeAll in the order it was opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() {
        // A session with a ppu, a uid and the authorised flag is set before any page opens.
        LoginSession.getInstance().setPPU("ppu-1", true);
        LoginSession.getInstance().setUID("1001");
        LoginSession.getInstance().setIsAuthorized(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * A depth-first search that returns the root itself when it matches, otherwise the first
     * matching descendant, or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects the text of every toast shown so far whose view has a tv_message child; toasts
     * without a view, or without that child, are left out.
     */
    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView message = t.getView() == null ? null : t.getView().findViewById(R.id.tv_message);
            if (message != null) texts.add(message.getText().toString());
        }
        return texts;
    }

    /** A control the user taps: on screen at a readable size, with its word. */
    static void shows(View v, String word) {
        // The word doubles as the failure message, so a failing check names the control; the view
        // must be a TextView or the cast fails.
        assertTrue(word, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && word.equals(((TextView) v).getText().toString()));
    }

    /**
     * Counts every request in the backend stub's history whose path ends with the tail. Tests
     * compare the count before and after an action to prove that the page reloaded.
     */
    private int countOf(String tail) {
        int n = 0;
        for (BackendStub.Received r : backend.requests()) {
            if (r.path.endsWith(tail)) n++;
        }
        return n;
    }

    /** The rows a container is filled with, by name: stacked, and the last one inside the window. */
    public static void stacked(ViewGroup rows, String... names) {
        // Each row's text is compared in order with names. The last row's bottom, box()[3], must
        // not pass the root view's height, and the 3000dp tall screen in @Config leaves room for
        // that.
        TestApp.assertStacked(rows, names.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.aav)).getText().toString());
        }
        assertTrue(names[names.length - 1] + " below the window", box(rows.getChildAt(names.length - 1))[3] <= rows.getRootView().getHeight());
    }

    private FragmentActivity openDetail(String buttons) throws Exception {
        // Opens the detail with only the given buttons, and no extra goods fields or modules.
        return openDetail(buttons, "", "");
    }

    /** goods: more fields of the goods module; modules: more modules after it. */
    private FragmentActivity openDetail(String buttons, String goods, String modules) throws Exception {
        // The countdown ends 7_200_000 ms, two hours, after now. goods is inserted before the
        // goods module's closing brace, so it must be empty or start with a comma. modules follows
        // the goods module's comma, so it must be empty or end with one.
        backend.reply("zzggoodslogic/getFlashGoodsDetail", "[{\"moduleId\":\"1\",\"title\":\"On sale\",\"subTitles\":[\"Ends in ${countDownTime}\"],"
                + "\"countDownEndTime\":\"" + (System.currentTimeMillis() + 7_200_000) + "\"},"
                + "{\"moduleId\":\"5\",\"userInfo\":\"Li\",\"addressInfo\":\"Road 1\",\"opId\":\"modifySendBackAddress\",\"addressId\":\"a1\",\"infoId\":\"c1\"},{\"moduleId\":\"7\",\"title\":\"Shoe\",\"spuId\":\"s1\"" + goods + "}," + modules
                + "{\"moduleId\":\"8\",\"targetUrl\":\"https://m.market.example/trace\"},"
                + "{\"moduleId\":\"3\",\"buttons\":[" + buttons + "]}]");
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        opened.add(home);
        // The intent the route started is read back, and the page is built from its class name, so
        // the test never names the detail page class.
        Router.parseUrl("check://jump/goods/consigndetail/jump?infoId=c1").startFrom(home.get());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        opened.add(c);
        FragmentActivity a = (FragmentActivity) c.get();
        // The state view appears once the detail reply is rendered, so callers can read the page
        // as soon as this returns.
        TestApp.waitFor(() -> find(a.getWindow().getDecorView(), ConsignDetailStateView.class) != null);
        return a;
    }

    private static String button(String opId, String data) {
        // The opId doubles as the button's name, and data always carries infoId c1. The data
        // argument is spliced in after that, so it must be empty or start with a comma.
        return "{\"opId\":\"" + opId + "\",\"name\":\"" + opId + "\",\"data\":{\"infoId\":\"c1\"" + data + "}}";
    }

    /**
     * Waits until a fragment with that tag exists and has its Dialog; the fragment must be a
     * DialogFragment or the casts fail.
     */
    private static DialogFragment dialog(FragmentActivity a, String token) {
        FragmentManager fm = a.getSupportFragmentManager();
        TestApp.waitFor(() -> fm.findFragmentByTag(token) != null && ((DialogFragment) fm.findFragmentByTag(token)).getDialog() != null);
        return (DialogFragment) fm.findFragmentByTag(token);
    }

    @Test
    public void showsStateWithCountdownAndTakesDownAfterConfirm() throws Exception {
        FragmentActivity a = openDetail(button("offShelveConsign", ",\"alertInfo\":{\"title\":\"Take down?\",\"sureText\":\"Yes\",\"cancelText\":\"No\"}")
                + "," + button("viewDetail", ",\"jumpUrl\":\"check://jump/order/detail/jump?orderId=o1\""));
        assertEquals("c1", backend.last("getFlashGoodsDetail").fields.get("infoId"));
        ConsignDetailStateView state = find(a.getWindow().getDecorView(), ConsignDetailStateView.class);
        assertEquals("On sale", ((TextView) state.findViewById(R.id.a95)).getText().toString());
        TextView sub = state.findViewById(R.id.a94);
        // The countdown starts at two hours, so shortly after opening it reads 02:00:xx or
        // 01:5x:xx. The pattern 0[12]:[05]\d accepts both, e.g. 01:59:57.
        TestApp.waitFor(() -> sub.getText().toString().matches("Ends in 0[12]:[05]\\d:\\d\\d"));

        backend.reply("zzggoodslogic/doFlashGoodsOffShelve", "{}");
        // The load count taken before the action; a higher count later shows that the page
        // reloaded after the take-down.
        int loads = countOf("getFlashGoodsDetail");
        // With two buttons, the take-down button sits on zx and the detail button on zy.
        a.findViewById(R.id.zx).performClick();
        // The alert built from the button's alertInfo is shown under this tag; clicking this
        // control confirms it and sends doFlashGoodsOffShelve.
        dialog(a, "CheckTitleContentLeftAndRightTwoBtnType").getDialog().findViewById(R.id.common_dialog_operate_two_btn).performClick();
        // A success shows the take-down toast and loads the detail again.
        TestApp.waitFor(() -> toasts().contains("下架成功") && countOf("getFlashGoodsDetail") > loads);
        assertEquals("c1", backend.last("doFlashGoodsOffShelve").fields.get("infoId"));

        a.findViewById(R.id.zy).performClick();
        // The viewDetail jumpUrl carries orderId o1 into the order page.
        assertEquals("o1", shadowOf(a).getNextStartedActivity().getStringExtra("orderId"));

        View trace = a.findViewById(R.id.x8); // the latest logistics on the address card
        // The card's title must read 物流动态 and be on screen before it is tapped.
        TestApp.waitFor(() -> "物流动态".contentEquals(((TextView) trace.findViewById(R.id.aav)).getText()) && trace.isShown());
        trace.performClick();
        // Module 8's targetUrl opens in a page that receives it as the url extra.
        assertEquals("https://m.market.example/trace", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        shows(a.findViewById(R.id.p2), "查看详情"); // the goods card
        a.findViewById(R.id.p2).performClick();
        // The goods card opens the goods page with module 7's spuId, s1.
        assertEquals("s1", shadowOf(a).getNextStartedActivity().getStringExtra("spuId"));
        shows(a.findViewById(R.id.rg), "返回");
        a.findViewById(R.id.rg).performClick();
        // The back control finishes the page.
        assertTrue(a.isFinishing());
    }

    @Test
    public void renewPaysOnTheWebAndReloadsOnReturn() throws Exception {
        FragmentActivity a = openDetail(button("renewConsign", ""));
        // Stubbed before the tap, since the renew dialog and the pay step send these requests.
        backend.reply("zzggoodslogic/goodsRenewView", "{\"title\":\"Renew\"}");
        backend.reply("zzggoodslogic/getPayInfo", "{\"payUrl\":\"https://pay.market.example/renew?i=c1\"}");
        a.findViewById(R.id.zy).performClick(); // a lone button sits on the right
        View renew = dialog(a, "renewConsign").getDialog().findViewById(R.id.common_dialog_operate_two_btn);
        // The confirm control must be wider than a quarter of the window, e.g. over 100dp on this
        // 400dp screen.
        assertTrue("renew dialog as narrow as its words", renew.getWidth() * 4 > a.getWindow().getDecorView().getWidth());
        renew.performClick();
        // Waits for both the pay request and the start of the web page, because the pay URL only
        // arrives in the reply.
        TestApp.waitFor(() -> backend.last("getPayInfo") != null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("1", backend.last("getPayInfo").fields.get("payType"));
        assertEquals("0", backend.last("goodsRenewView").fields.get("type"));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The web page is given the payUrl from the getPayInfo reply.
        assertEquals("https://pay.market.example/renew?i=c1", web.getStringExtra("url"));
        int loads = countOf("getFlashGoodsDetail");
        // Posting the pay event must make the page fetch its detail again.
        EventPoster.postEvent("pay");
        TestApp.waitFor(() -> countOf("getFlashGoodsDetail") > loads);

        backend.reply("zzggoodslogic/modifyConsignSendBackAddress", "{}");
        find(a.getWindow().getDecorView(), ConsignDetailAddressView.class).performClick(); // the address card, op id modifySendBackAddress
        // Module 5 carries addressId a1, which the chooser receives as the current address.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChooseAddressActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("a1", chooser.getStringExtra("CURRENT_ADDRESS_ID"));
        AddressVo picked = new AddressVo();
        picked.setId("a7");
        // A result with code 1 and resultAddress a7 must make the page send
        // modifyConsignSendBackAddress with a7.
        shadowOf(a).receiveResult(chooser, 1, new Intent().putExtra("resultAddress", picked));
        TestApp.waitFor(() -> toasts().contains("修改地址成功"));
        assertEquals("a7", backend.last("modifyConsignSendBackAddress").fields.get("addressId"));
    }

    @Test
    public void feeAndInfoRowsShowOneUnderAnotherUnderTheirTitles() throws Exception {
        // The same two rows feed both the goods card's fees and the fee module, so both lists are
        // checked against the same names.
        String two = "[{\"name\":\"Service\",\"content\":\"5\"},{\"name\":\"Freight\",\"content\":\"10\"}]";
        // The goods card gets a fee module with the total 合计 47. Module 6 adds a titled fee list
        // with its own total row, and module 10 adds two info rows. The module string ends with a
        // comma so it joins module 8.
        FragmentActivity a = openDetail(button("viewDetail", ",\"jumpUrl\":\"check://jump/order/detail/jump?orderId=o1\""),
                ",\"feeModuleVO\":{\"items\":" + two + ",\"total\":{\"name\":\"合计\",\"content\":\"47\"}}",
                "{\"moduleId\":\"6\",\"title\":\"寄存费用\",\"items\":" + two + ",\"total\":{\"name\":\"Total\",\"content\":\"15\"}},"
                + "{\"moduleId\":\"10\",\"items\":[{\"name\":\"Consign no.\",\"content\":\"C1\"},{\"name\":\"Created\",\"content\":\"May 1\"}]},");
        View window = a.getWindow().getDecorView();
        TestApp.waitFor(() -> find(window, ConsignDetailInfoView.class) != null);
        View goods = find(window, ConsignDetailGoodsView.class), fee = find(window, ConsignDetailFeeView.class), info = find(window, ConsignDetailInfoView.class);
        // The goods card lists only the two items; its total sits apart in its own row.
        stacked(goods.findViewById(R.id.p0), "Service", "Freight");
        // The fee module lists its total as the third row.
        stacked(fee.findViewById(R.id.a0a), "Service", "Freight", "Total");
        stacked(info.findViewById(R.id.a07), "Consign no.", "Created");
        shows(fee.findViewById(R.id.wa), "寄存费用");
        // Each title's bottom must not pass the top of its rows.
        assertTrue("title above its rows", box(fee.findViewById(R.id.wa))[3] <= box(fee.findViewById(R.id.a0a))[1]
                && box(info.findViewById(R.id.wa))[3] <= box(info.findViewById(R.id.a07))[1]);
        int[] rows = box(goods.findViewById(R.id.p0)), name = box(goods.findViewById(R.id.kz)), amount = box(goods.findViewById(R.id.ky));
        shows(goods.findViewById(R.id.kz), "合计");
        // Name and amount overlap vertically, so they share a row, and the name ends at or before
        // the point where the amount starts.
        assertTrue("total name and amount in one row", name[1] < amount[3] && amount[1] < name[3] && name[2] <= amount[0]);
        // Both the name and the amount start at or below the bottom of the fee rows.
        assertTrue("total under the fee rows", name[1] >= rows[3] && amount[1] >= rows[3]);
    }

    @Test
    public void retrieveButtonOpensFeeItemsOneUnderAnother() throws Exception {
        // The retrieve button jumps to the retrieve page for c1.
        FragmentActivity a = openDetail(button("retrieveConsign", ",\"jumpUrl\":\"check://jump/goods/retrieveConsign/jump?infoId=c1\""));
        // Stubbed before the tap so the retrieve page's fee request gets this reply.
        backend.reply("zzggoodslogic/goodsBackView", "{\"feeModule\":{\"title\":\"Fees\",\"items\":[{\"name\":\"Service\",\"content\":\"5\"},"
                + "{\"name\":\"Freight\",\"content\":\"10\"}],\"total\":{\"name\":\"Total\",\"content\":\"15\"}}}");
        a.findViewById(R.id.zy).performClick(); // a lone button sits on the right
        // The retrieve page is started from the detail page, so its intent is read from that
        // page's shadow.
        Intent next = shadowOf(a).getNextStartedActivity();
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        opened.add(c);
        ViewGroup fees = c.get().findViewById(R.id.a0a);
        // The three rows are the two items plus the total, and the container must be on screen.
        TestApp.waitFor(() -> fees.getChildCount() == 3 && fees.isShown());
        assertEquals("c1", backend.last("goodsBackView").fields.get("infoId"));
        stacked(fees, "Service", "Freight", "Total");
    }

    @Test
    public void goodsStayTappableWhenTheRefreshForAPickedAddressComesBackEmpty() throws Exception {
        // The first goodsBackView reply fills the goods and address modules of the retrieve page.
        backend.reply("zzggoodslogic/goodsBackView", "{\"productModule\":{\"title\":\"Shoe\",\"spuId\":\"s1\"},"
                + "\"addressModule\":{\"userInfo\":\"Li\",\"addressInfo\":\"Road 1\",\"addressId\":\"a1\"}}");
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        opened.add(home);
        Router.parseUrl("check://jump/goods/retrieveConsign/jump?infoId=c1").startFrom(home.get());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        opened.add(c);
        Activity a = c.get();
        TestApp.waitFor(() -> "Shoe".contentEquals(((TextView) a.findViewById(R.id.aav)).getText()));

        // The refresh that follows picking an address gets a null body.
        backend.reply("zzggoodslogic/goodsBackView", "null");
        a.findViewById(R.id.a_).performClick(); // the address row opens the chooser
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        AddressVo picked = new AddressVo();
        picked.setId("a7");
        shadowOf(a).receiveResult(chooser, 1, new Intent().putExtra("resultAddress", picked));
        // The refresh must carry a7, and the latest dialog must be closed even though the reply
        // was empty.
        TestApp.waitFor(() -> "a7".equals(backend.last("goodsBackView").fields.get("addressId")) && !ShadowDialog.getLatestDialog().isShowing());

        // The goods card keeps s1 from the first load and still opens the goods page.
        a.findViewById(R.id.p2).performClick();
        assertEquals("s1", shadowOf(a).getNextStartedActivity().getStringExtra("spuId"));
    }

    @Test
    public void failedLoadShowsServerMessage() throws Exception {
        // A refusal with code 2 and message gone for the detail request.
        backend.replyError("zzggoodslogic/getFlashGoodsDetail", 2, "gone");
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        opened.add(home);
        Router.parseUrl("check://jump/goods/consigndetail/jump?infoId=c9").startFrom(home.get());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        opened.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
        // The server's message is shown as a toast.
        TestApp.waitFor(() -> toasts().contains("gone"));
        // The page sends c9, taken from the route's infoId.
        assertTrue(backend.last("getFlashGoodsDetail").fields.get("infoId").equals("c9"));
    }
}
