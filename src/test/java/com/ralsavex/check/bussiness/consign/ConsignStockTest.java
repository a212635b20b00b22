/*
 * Robolectric tests of the consigned-stock screens, opened through router URLs against a stubbed
 * backend. They cover retrieving stock (choose an address, then open a pay URL on the web),
 * shipping a sold order from stock, and the consign list pages. Each test registers canned
 * replies, opens the screen with open(), waits until the reply is rendered, then taps views and
 * checks the fields the backend recorded and the next started activity. Before each test a login
 * session and storage permission are set and this object subscribes to events. After it, every
 * opened activity is torn down. The last test checks that a header-wrapped recycler list refreshes
 * the right row.
 */
package com.ralsavex.check.bussiness.consign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.callback.EventPoster;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignDetailSavedEvent;
import com.ralsavex.check.bussiness.consign.mylist.view.ConsignChildItem;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.checkorder.orderdetail.model.OrderDetailCloseEvent;
import com.ralsavex.zzrouter.dispatch.Router;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consigned stock: retrieve (address + web pay), ship a sold order from stock, my consign lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp")
public class ConsignStockTest {

    /**
     * One stock row, infoId c1, with a single retrieve button; two tests use it as the
     * queryFlashGoodsList reply.
     */
    private static final String STOCK = "[{\"infoId\":\"c1\",\"infoTitle\":\"Shoe\",\"sizeText\":\"42\",\"infoPrice\":\"100800\",\"itemDesc\":\"in stock\","
            + "\"buttons\":[{\"opId\":\"retrieveConsign\",\"name\":\"Retrieve\",\"data\":{\"infoId\":\"c1\",\"jumpUrl\":\"check://jump/goods/retrieveConsign/jump?infoId=c1\"}}]}]";

    private final BackendStub backend = TestApp.backend();
    /**
     * Every controller open() builds, kept so closeAll can destroy them after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Received events: the infoId of a ConsignDetailSavedEvent, or the OrderDetailCloseEvent
     * itself.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void logIn() {
        // Sets the session state the screens read, before any screen is opened.
        LoginSession.getInstance().setPPU("ppu-1", true);
        LoginSession.getInstance().setUID("1001");
        LoginSession.getInstance().setIsAuthorized(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered here and unregistered in closeAll, so this instance only collects events from
        // its own test.
        EventBusHelper.register(this);
    }

    @Subscribe
    public void onSaved(ConsignDetailSavedEvent event) {
        events.add(event.getInfoId());
    }

    @Subscribe
    public void onClose(OrderDetailCloseEvent event) {
        events.add(event);
    }

    @After
    public void closeAll() {
        EventBusHelper.unregister(this);
        for (ActivityController<?> c : opened) {
            // Drives each activity through pause, stop and destroy so none stays alive into the
            // next test.
            c.pause().stop().destroy();
        }
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when there is none.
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

    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Only toasts with a custom view holding tv_message are read; a toast without a view
            // or without that child is skipped.
            TextView message = t.getView() == null ? null : t.getView().findViewById(R.id.tv_message);
            if (message != null) texts.add(message.getText().toString());
        }
        return texts;
    }

    /** A control the user taps: on screen at a readable size, with its word. */
    static void shows(View v, String word) {
        // The word is the assertion message, so a failure names the control; the cast requires v
        // to be a TextView.
        assertTrue(word, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && word.equals(((TextView) v).getText().toString()));
    }

    /**
     * Starts the URL from a plain host activity, then builds the activity the router asked for
     * from the started intent, because Robolectric does not create it by itself. Both controllers
     * are kept for teardown.
     */
    private FragmentActivity open(String url) throws Exception {
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        opened.add(home);
        Router.parseUrl(url).startFrom(home.get());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The component's class name becomes an Activity class, and the started intent is passed
        // along so the screen gets its extras.
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        opened.add(c);
        return (FragmentActivity) c.get();
    }

    @Test
    public void retrieveNeedsAddressThenPaysOnTheWeb() throws Exception {
        backend.reply("zzggoodslogic/goodsBackView", "{\"headerModule\":{\"title\":\"Retrieve\"},\"productModule\":{\"title\":\"Shoe\",\"spuId\":\"s1\"},"
                + "\"addressModule\":{\"title\":\"Send to\"},\"buttonInfo\":{\"name\":\"Pay\"}}");
        FragmentActivity a = open("check://jump/goods/retrieveConsign/jump?infoId=c1");
        // The stubbed button name appearing means the first goodsBackView reply has been rendered.
        TestApp.waitFor(() -> "Pay".contentEquals(((TextView) a.findViewById(R.id.zw)).getText()));
        // The first load sends isRefresh 0; the reload after an address is chosen must send 1,
        // checked further down.
        assertEquals("0", backend.last("goodsBackView").fields.get("isRefresh"));
        a.findViewById(R.id.zw).performClick();
        // With no address chosen, Pay must not start payment; the screen shows a toast instead.
        TestApp.waitFor(() -> toasts().contains("请先选择取回地址"));
        shows(a.findViewById(R.id.rg), "返回");
        shows(a.findViewById(R.id.p2), "查看详情");
        a.findViewById(R.id.p2).performClick();
        assertEquals("s1", shadowOf(a).getNextStartedActivity().getStringExtra("spuId"));

        assertTrue(a.findViewById(R.id.a_).isShown() && a.findViewById(R.id.a3p).getParent() == a.findViewById(R.id.a_)); // the tap area holds the address
        a.findViewById(R.id.a_).performClick();
        Intent chooser = shadowOf(a).peekNextStartedActivityForResult().intent;
        AddressVo picked = new AddressVo();
        picked.setId("a5");
        assertTrue(chooser.getComponent().getClassName().endsWith("EditAddressActivity"));
        // Registered before the result arrives, so the reload that the picked address triggers
        // gets this reply with address a5.
        backend.reply("zzggoodslogic/goodsBackView", "{\"addressModule\":{\"addressId\":\"a5\",\"userInfo\":\"Li\",\"addressInfo\":\"Road 1\"},\"buttonInfo\":{\"name\":\"Pay\"}}");
        // Answers the chooser intent with result code 1 and the picked AddressVo under
        // add_address_key, as the chooser would.
        shadowOf(a).receiveResult(chooser, 1, new Intent().putExtra("add_address_key", picked));
        // Pops the chooser intent, which was only peeked, so the later peek sees only what the pay
        // tap starts.
        shadowOf(a).getNextStartedActivity();
        TestApp.waitFor(() -> "Road 1".contentEquals(((TextView) a.findViewById(R.id.a3p)).getText()));
        assertEquals("1", backend.last("goodsBackView").fields.get("isRefresh"));
        assertEquals("a5", backend.last("goodsBackView").fields.get("addressId"));

        backend.reply("zzggoodslogic/getPayInfo", "{\"payUrl\":\"https://pay.market.example/back?i=c1\"}");
        a.findViewById(R.id.zw).performClick();
        TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        BackendStub.Received pay = backend.last("getPayInfo");
        // A retrieve pay request carries payType 2 and the chosen addressId as JSON in
        // extendParam.
        assertEquals("2", pay.fields.get("payType"));
        assertEquals("{\"addressId\":\"a5\"}", pay.fields.get("extendParam"));
        assertEquals("https://pay.market.example/back?i=c1", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        // The pay event must finish the screen and post a saved event carrying c1.
        EventPoster.postEvent("pay");
        assertTrue(a.isFinishing());
        assertTrue(events.contains("c1"));
    }

    @Test
    public void shipsSoldOrderFromConsignedStock() throws Exception {
        backend.reply("zzggoodslogic/queryFlashGoodsList", STOCK);
        // An empty object is enough for the ship call to succeed.
        backend.reply("zzgorderlogic/fleeingGoods", "{}");
        // The URL gives spuId, orderId and infoSize: the list request must carry spuId and
        // infoSize, and the ship call must carry the orderId.
        FragmentActivity a = open("check://jump/goods/deliveryConsignList/jump?spuId=s1&orderId=o1&infoSize=42");
        TestApp.waitFor(() -> find(a.getWindow().getDecorView(), ConsignChildItem.class) != null);
        BackendStub.Received list = backend.last("queryFlashGoodsList");
        assertEquals("s1", list.fields.get("spuId"));
        assertEquals("42", list.fields.get("infoSize"));
        TextView ship = find(a.getWindow().getDecorView(), ConsignChildItem.class).findViewById(R.id.su);
        assertEquals("立即发货", ship.getText().toString());
        ship.performClick();
        // Shipping finishes the screen. The ship request pairs order o1 with the stock row's
        // infoId c1 as flashId, and an OrderDetailCloseEvent is posted.
        TestApp.waitFor(a::isFinishing);
        BackendStub.Received fleeing = backend.last("fleeingGoods");
        assertEquals("o1", fleeing.fields.get("orderId"));
        assertEquals("c1", fleeing.fields.get("flashId"));
        assertTrue(events.stream().anyMatch(e -> e instanceof OrderDetailCloseEvent));
    }

    @Test
    public void myConsignListsShowStockAndOpenDetail() throws Exception {
        backend.reply("zzggoodslogic/queryFlashGoodsList", STOCK);
        FragmentActivity a = open("check://jump/core/myConsignList/jump");
        TestApp.waitFor(() -> find(a.getWindow().getDecorView(), ConsignChildItem.class) != null);
        ConsignChildItem row = find(a.getWindow().getDecorView(), ConsignChildItem.class);
        assertEquals("Shoe", ((TextView) row.findViewById(R.id.t1)).getText().toString());
        // The row's button opens retrieval for infoId c1, while a tap on the row itself opens the
        // detail screen.
        row.findViewById(R.id.su).performClick();
        assertEquals("c1", shadowOf(a).getNextStartedActivity().getStringExtra("infoId"));
        row.performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("ConsignDetailActivity"));

        // A second list opened with spuId s9; waiting for a recorded query with s9 proves this
        // screen sent its own request.
        FragmentActivity polymeric = open("check://jump/core/myConsignPolymericList/jump?spuId=s9");
        TestApp.waitFor(() -> "s9".equals(backend.last("queryFlashGoodsList").fields.get("spuId")));
        TestApp.waitFor(() -> find(polymeric.getWindow().getDecorView(), ConsignChildItem.class) != null);
    }

    @Test
    public void aListWithAHeaderRefreshesTheRowItsAdapterReportsChanged() {
        // A one-element array so the adapter reads the new name once it is replaced.
        String[] names = {"Shoe"};
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(names[position]);
            }

            @Override
            public int getItemCount() {
                return names.length;
            }
        };
        HeaderFooterRecyclerView list = new HeaderFooterRecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        // With one header in front, the row the inner adapter calls 0 is expected at list position
        // 1.
        list.addHeaderView(new TextView(list.getContext()));
        list.setAdapter(rows);
        // Measuring and laying out by hand binds the rows without a window; it is repeated after
        // the change so the change is bound.
        list.measure(0, 0);
        list.layout(0, 0, 400, 2000);

        names[0] = "Bag";
        // The inner adapter reports position 0; the list must apply it shifted past the header, or
        // row 1 keeps showing Shoe.
        rows.notifyItemChanged(0);
        list.measure(0, 0);
        list.layout(0, 0, 400, 2000);

        assertEquals("Bag", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
    }
}
