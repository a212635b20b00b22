/*
 * Drives the red packet pages under Robolectric against the stubbed backend. Each test queues a
 * canned JSON reply, then opens the page through either the router link or the order bridge's red
 * packet request, and waits for the list rows to render. It then taps rows and the confirm button
 * and checks the titles, the tick colours, the request fields sent and the ids handed back to the
 * order's callback. Views are found with find, which forces every RecyclerView it meets to lay out
 * its rows so that label searches can reach them.
 */
package com.ralsavex.check.bussiness.voucher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.login.AccountPages;
import com.ralsavex.check.bridge.OrderBridge;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.checkorder.api.params.RedPackParams;
import com.ralsavex.checkorder.base.vo.DefaultRedListVo;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My red packets (three tabs) and picking red packets for an order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class VoucherTest {

    /**
     * Stub shared through TestApp: tests register a reply per request path on it and read back the
     * requests it recorded.
     */
    private final BackendStub backend = TestApp.backend();
    /**
     * Read with last(path) for the fields of the most recent request to a path.
     */
    private final AccountPages.Since sent = AccountPages.since();

    @Before
    public void setUp() {
        // A PPU and the authorized flag are set on the shared login info before every test, so
        // each page opens for a signed-in user.
        UserLoginInfo.getInstance().setPPU("PPU1");
        UserLoginInfo.getInstance().setIsAuthorized(true);
    }

    /**
     * Runs VoucherActivity through Robolectric's setup with the intent the router or bridge
     * started, so the page reads the extras it was really launched with.
     */
    private static Activity build(Intent intent) {
        return Robolectric.buildActivity(VoucherActivity.class, intent).setup().get();
    }

    /** The first view with the id under the root (laid out first), or null. */
    private static View find(View root, int id, String text) {
        // A RecyclerView creates its row views only during layout, so each one met is measured and
        // laid out in a 1080x4000 box before its children are searched. Without this the search
        // would see no rows.
        if (root instanceof RecyclerView) {
            root.measure(0, 0);
            root.layout(0, 0, 1080, 4000);
        }
        // The root is tested before its children, and children in index order, so the first match
        // in that order wins. With text null the id alone decides. Otherwise the view must also be
        // a TextView with exactly that text; for example, id afe with "Shop five" matches only
        // that packet's name label.
        if (root.getId() == id && (text == null || (root instanceof TextView && text.equals(((TextView) root).getText().toString())))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colour the red packet row's tick shows (the tick is a plain shape for its state). */
    private static int tickColour(View row) {
        // Asserts that the tick is visible with a non-zero size. It then takes the drawable's
        // current state, which must be a GradientDrawable, and returns its solid colour. Tests
        // compare these values before and after taps, never with fixed numbers.
        ImageView tick = row.findViewById(R.id.a71);
        assertTrue(tick.getVisibility() == View.VISIBLE && tick.getWidth() > 0 && tick.getHeight() > 0);
        return ((GradientDrawable) tick.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void myRedPacketsListTheUnusedOnesFirst() {
        // Queued before the page opens, so the list request the page makes gets this one-packet
        // reply.
        backend.reply("zzgorderlogic/getMyGeneralRedList",
                "{\"totalCount\":\"1\",\"redList\":[{\"redEnvelopeId\":\"r1\",\"redEnvelopeName\":\"Shop five\",\"redDiscount\":\"¥5\",\"money\":500,\"status\":1}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is started by its route link from a bare activity. Robolectric does not launch
        // the started intent, so it is taken from the application's shadow and passed to build.
        Router.parseUrl("check://jump/core/myRedPacketList/jump").startFrom(from);
        Activity page = build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View root = page.findViewById(android.R.id.content);

        TestApp.waitFor(() -> find(root, R.id.afe, "Shop five") != null);
        // Passes once the recorded list requests carry three distinct status values; repeated
        // requests for the same status count once.
        TestApp.waitFor(() -> backend.requests().stream().filter(r -> r.path.endsWith("getMyGeneralRedList"))
                .map(r -> r.fields.get("status")).distinct().count() == 3);  // unused, used, expired tabs
        assertEquals("我的红包", ((TextView) page.findViewById(R.id.aas)).getText().toString());
    }

    @Test
    public void pickedRedPacketIsHandedBackToTheOrder() {
        backend.reply("zzgorderlogic/getAvailableGeneralReds", "{\"redList\":[{\"redEnvelopeId\":\"r7\",\"redEnvelopeName\":\"Shop three\",\"redDiscount\":\"¥3\",\"packDescriptions\":\"Any goods\","
                + "\"money\":300,\"count\":\"1\",\"redMetaBigType\":\"1\"}]}");
        // One big type with code "1". The page sends this code back as redMetaBigTypeList, checked
        // below as "[1]".
        DefaultRedListVo reds = new Gson().fromJson("{\"allRedMetaBigType\":[{\"code\":\"1\",\"name\":\"Shop\"}]}", DefaultRedListVo.class);
        AtomicReference<DefaultRedListVo> picked = new AtomicReference<>();
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        // picked::set receives the final choice; "info1" is sent as the infoId field of the list
        // request, as asserted below.
        new OrderBridge().onRedPackRequest(new RedPackParams(order, "ad1", "seller1", "info1", reds, "0", null, picked::set));
        // The bridge starts the page from the order activity, so the intent is read from the
        // order's shadow, not the application's.
        Activity page = build(shadowOf(order).getNextStartedActivity());
        View root = page.findViewById(android.R.id.content);
        assertEquals("选择使用红包", ((TextView) page.findViewById(R.id.aas)).getText().toString());

        // Rows appear only after the backend reply is handled, so the test waits for the list
        // container a72 to hold a name label reading "Shop three".
        TestApp.waitFor(() -> find(root, R.id.a72, null) != null && find(find(root, R.id.a72, null), R.id.afe, "Shop three") != null);
        View row = find(find(root, R.id.a72, null), R.id.afe, "Shop three");
        // Climbs from the name label to the enclosing row with id xf, which is the view that takes
        // the tap and holds the tick.
        while (row.getId() != R.id.xf) {
            row = (View) row.getParent();
        }
        int unpicked = tickColour(row);
        row.performClick();
        // The row is looked up again rather than reused, so the check reads whatever view shows
        // that packet after the tap.
        View shown = find(find(root, R.id.a72, null), R.id.afe, "Shop three");
        while (shown.getId() != R.id.xf) {
            shown = (View) shown.getParent();
        }
        assertNotEquals(unpicked, tickColour(shown));  // the picked red packet's tick shows its state
        // a9s confirms: the choice goes to picked and the page finishes, as the asserts after it
        // check.
        find(root, R.id.a9s, null).performClick();

        // The chosen ids come back as one bracketed string.
        assertEquals("[r7]", picked.get().getRedEnvelopeIds());
        assertEquals("info1", sent.last("getAvailableGeneralReds").fields.get("infoId"));
        assertEquals("[1]", sent.last("getAvailableGeneralReds").fields.get("redMetaBigTypeList"));
        TestApp.waitFor(page::isFinishing);
    }

    /** Opens the red packet choice page for an order with the given "redList" reply; the choice lands in picked. */
    private Activity pickPage(String redList, AtomicReference<DefaultRedListVo> picked) {
        // The reply is wrapped as {"redList": ...}. The wait below looks for "Shop three", so
        // every list passed in must contain that packet.
        backend.reply("zzgorderlogic/getAvailableGeneralReds", "{\"redList\":" + redList + "}");
        DefaultRedListVo reds = new Gson().fromJson("{\"allRedMetaBigType\":[{\"code\":\"1\",\"name\":\"Shop\"}]}", DefaultRedListVo.class);
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        new OrderBridge().onRedPackRequest(new RedPackParams(order, "ad1", "seller1", "info1", reds, "0", null, picked::set));
        Activity page = build(shadowOf(order).getNextStartedActivity());
        View root = page.findViewById(android.R.id.content);
        TestApp.waitFor(() -> find(root, R.id.a72, null) != null && find(find(root, R.id.a72, null), R.id.afe, "Shop three") != null);
        return page;
    }

    /** The shown row (xf) of the red packet with the name. */
    private static View packetRow(View root, String name) {
        // The name must be present under a72; the climb then stops at the row id xf.
        View row = find(find(root, R.id.a72, null), R.id.afe, name);
        while (row.getId() != R.id.xf) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Two packets of big type 1: r7 has a description and r8 has none.
     */
    private static final String TWO_PACKETS = "[{\"redEnvelopeId\":\"r7\",\"redEnvelopeName\":\"Shop three\",\"redDiscount\":\"¥3\",\"packDescriptions\":\"Any goods\","
            + "\"money\":300,\"count\":\"1\",\"redMetaBigType\":\"1\"},"
            + "{\"redEnvelopeId\":\"r8\",\"redEnvelopeName\":\"Shop eight\",\"redDiscount\":\"¥8\",\"money\":800,\"count\":\"1\",\"redMetaBigType\":\"1\"}]";

    @Test
    public void redPacketWithoutDescriptionIsPickedByATap() {
        AtomicReference<DefaultRedListVo> picked = new AtomicReference<>();
        Activity page = pickPage(TWO_PACKETS, picked);
        View root = page.findViewById(android.R.id.content);
        // Tick colour before any tap, the reference for the unpicked state.
        int unpicked = tickColour(packetRow(root, "Shop eight"));

        packetRow(root, "Shop eight").performClick();
        assertNotEquals(unpicked, tickColour(packetRow(root, "Shop eight")));  // its tick follows the choice
        // Only one packet is chosen at a time: picking Shop three turns Shop eight's tick back to
        // the unpicked colour.
        packetRow(root, "Shop three").performClick();  // one with a description takes the choice over
        assertNotEquals(unpicked, tickColour(packetRow(root, "Shop three")));
        assertEquals(unpicked, tickColour(packetRow(root, "Shop eight")));
        // Tapping Shop eight again takes the choice back, so r8 is what the confirm hands over.
        packetRow(root, "Shop eight").performClick();
        assertEquals(unpicked, tickColour(packetRow(root, "Shop three")));
        find(root, R.id.a9s, null).performClick();

        assertEquals("[r8]", picked.get().getRedEnvelopeIds());
        TestApp.waitFor(page::isFinishing);
    }

    @Test
    public void noRedPacketRowShowsItsWordAndDropsTheChoice() {
        AtomicReference<DefaultRedListVo> picked = new AtomicReference<>();
        Activity page = pickPage(TWO_PACKETS, picked);
        View root = page.findViewById(android.R.id.content);
        int unpicked = tickColour(packetRow(root, "Shop three"));
        // A packet is picked first so that the no-packet row has a choice to drop.
        packetRow(root, "Shop three").performClick();
        // aci inside the list is the no-packet row's label; it must have a laid-out size so a tap
        // can land on it.
        View word = find(find(root, R.id.a72, null), R.id.aci, null);
        assertEquals("不使用红包", ((TextView) word).getText().toString());
        assertTrue(word.getWidth() > 0 && word.getHeight() > 0);

        word.performClick();
        ImageView icon = (ImageView) find(find(root, R.id.a72, null), R.id.rj, null);
        // After the tap, the no-packet row's icon rj shows its chosen colour and the packet's tick
        // returns to the unpicked colour. The confirm button stays enabled.
        assertEquals(0xFF43A047, ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor());  // w4: chosen
        assertEquals(unpicked, tickColour(packetRow(root, "Shop three")));
        assertTrue(find(root, R.id.a9s, null).isEnabled());
        find(root, R.id.a9s, null).performClick();

        // With no packet chosen, the handed-back ids are an empty string rather than "[]".
        assertEquals("", picked.get().getRedEnvelopeIds());
        TestApp.waitFor(page::isFinishing);
    }
}
