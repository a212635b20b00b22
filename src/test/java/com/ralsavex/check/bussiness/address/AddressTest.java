/*
 * Drives the address pages the way the order flow and the settings flow open them. Each test has a
 * logged-in session, storage permission and a stubbed list of two addresses: a1 for Ann and a2 for
 * Bob. openChooser goes through OrderBridge.onAddressRequest with a1 as the current address and
 * catches the picked AddressVo in chosen. editRowFromManagement opens ChooseAddressActivity in
 * management mode and taps a row to reach its editor. Rows are reached through row(), and the
 * requests sent are read back through sent.
 */
package com.ralsavex.check.bussiness.address;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.callback.param.AddressSelectArgs;
import com.ralsavex.check.bridge.OrderBridge;
import com.ralsavex.check.login.AccountPages;
import com.ralsavex.check.login.vo.UserLoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Address list and choose, edit and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AddressTest {

    private final BackendStub backend = TestApp.backend();
    /**
     * JUnit makes a fresh instance for each test method, so every test starts with its own sent
     * and chosen.
     */
    private final AccountPages.Since sent = AccountPages.since();
    private final AtomicReference<AddressVo> chosen = new AtomicReference<>();

    @Before
    public void setUp() {
        UserLoginInfo.getInstance().setPPU("PPU1");
        UserLoginInfo.getInstance().setIsAuthorized(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The rows follow this order: position 0 is a1 and position 1 is a2.
        backend.reply("zzgbaselogic/getAllAddress", "[{\"id\":\"a1\",\"name\":\"Ann\",\"mobile\":\"13800000001\","
                + "\"city\":\"北京 东城区\",\"detail\":\"Road 1 No 2\"},{\"id\":\"a2\",\"name\":\"Bob\",\"mobile\":\"13800000002\","
                + "\"city\":\"上海 黄浦区\",\"detail\":\"Road 3 No 4\"}]");
    }

    /** The address chooser as an order page holding a1 opens it through OrderBridge. */
    private Activity openChooser() {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        // The current address a1 is the one the chooser marks as ticked; chosen::set receives
        // whatever address the chooser hands back.
        new OrderBridge().onAddressRequest(new AddressSelectArgs(order, "a1", null, chosen::set));
        return next(order);
    }

    private static Activity next(Activity from) {
        // Builds and starts the page for the intent the given page last started, so each step of a
        // flow is followed by hand.
        return AccountPages.build(shadowOf(from).getNextStartedActivity());
    }

    private static View row(Activity page, int position) {
        RecyclerView list = page.findViewById(R.id.aa);
        // Waits until the adapter holds more than position items, e.g. two rows when position is
        // 1.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > position);
        // RecyclerView creates its view holders only during layout; without this measure and a
        // 1080 by 1920 layout, findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(Activity page, int position) {
        row(page, position).performClick();
    }

    /** The colour the row's tick shows (the tick is a plain shape for its state). */
    private static int tickColour(Activity page, int position) {
        ImageView tick = row(page, position).findViewById(R.id.es);
        // A tick with zero size would still report a colour, so its size is checked first.
        assertTrue(tick.getWidth() > 0 && tick.getHeight() > 0);
        // Reads the colour of the drawable's current state, which must be a GradientDrawable or
        // the cast fails.
        return ((GradientDrawable) tick.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void tappedAddressIsHandedBackToTheOrder() {
        Activity chooser = openChooser();

        assertNotEquals(tickColour(chooser, 0), tickColour(chooser, 1));  // the order's a1 is ticked, a2 not
        tapRow(chooser, 1);

        // Tapping row 1 hands a2 back through the callback given in openChooser.
        assertEquals("a2", chosen.get().getId());
        assertEquals(1, shadowOf(chooser).getResultCode());
        TestApp.waitFor(chooser::isFinishing);
    }

    /** Address management as Settings opens it: tapping a row edits it. */
    private Activity editRowFromManagement(int position) {
        Intent manage = new Intent(RuntimeEnvironment.getApplication(), ChooseAddressActivity.class)
                .putExtra("enter_state_type_key", 1);
        Activity list = Robolectric.buildActivity(ChooseAddressActivity.class, manage).setup().get();
        tapRow(list, position);
        return next(list);
    }

    @Test
    public void editedAddressIsCheckedThenUpdated() {
        // Stubbed before the editor opens so the later save gets this reply.
        backend.reply("zzgbaselogic/updateAddress", "{\"state\":\"0\",\"province\":\"北京\"}");
        Activity edit = editRowFromManagement(0);
        assertEquals("Ann", ((EditText) edit.findViewById(R.id.g3)).getText().toString());

        ((EditText) edit.findViewById(R.id.g3)).setText("A");
        edit.findViewById(R.id.d4).performClick();
        TestApp.waitFor(() -> "收货人姓名至少2个字符".equals(AccountPages.lastToast()));
        assertEquals(null, sent.last("zzgbaselogic/updateAddress"));
        ((EditText) edit.findViewById(R.id.g3)).setText("Anna");
        edit.findViewById(R.id.d4).performClick();

        TestApp.waitFor(edit::isFinishing);
        // The update carries the edited row's id a1 and the new name.
        BackendStub.Received update = sent.last("zzgbaselogic/updateAddress");
        assertEquals("a1", update.fields.get("id"));
        assertEquals("Anna", update.fields.get("name"));
    }

    @Test
    public void deletedAddressLeavesTheList() {
        backend.reply("zzgbaselogic/delAddress", "{\"state\":\"0\"}");
        // Row 1 is a2, so the delete request must name a2.
        Activity edit = editRowFromManagement(1);

        edit.findViewById(R.id.a4p).performClick();
        // Deleting asks first; the page finishes only after the dialog is confirmed.
        AccountPages.confirmDialog();

        TestApp.waitFor(edit::isFinishing);
        assertEquals("a2", sent.last("zzgbaselogic/delAddress").fields.get("addressId"));
        TestApp.waitFor(() -> "删除地址成功".equals(AccountPages.lastToast()));
    }

    @Test
    public void backInARecreatedEditorStillAsksBeforeLeaving() {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class).putExtra("ACTION_MODE", "ADD_NEW_MODE");
        ActivityController<EditAddressActivity> editor = Robolectric.buildActivity(EditAddressActivity.class, add).setup();
        // Recreating rebuilds the editor as a configuration change would, and the leave prompt
        // must survive it.
        editor.recreate(); // e.g. a rotation

        editor.get().onBackPressed();
        // Back only asks; the page stays open until the dialog is confirmed.
        assertFalse(editor.get().isFinishing());
        AccountPages.confirmDialog();
        assertTrue(editor.get().isFinishing());
    }
}
