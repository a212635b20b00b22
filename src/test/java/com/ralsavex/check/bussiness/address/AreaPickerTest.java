/*
 * Checks that CityInfoRepository is filled from the bundled city table and that the new-address
 * editor's area picker uses that table. setUp logs in, stubs an empty address list and waits until
 * the table's version is stored in AppInfoCache, so lookups see the loaded table. openNewAddress
 * reaches the editor through the order's chooser. The picker's province and district pages are
 * walked with tapArea, and their results are handed back by hand from innermost to outermost. The
 * last test touches the letter index beside the list and reads the floating hint from the window
 * manager.
 */
package com.ralsavex.check.bussiness.address;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.callback.param.AddressSelectArgs;
import com.ralsavex.check.bridge.OrderBridge;
import com.ralsavex.check.bussiness.address.adapter.LetterAdapter;
import com.ralsavex.check.bussiness.address.cache.CityInfoRepository;
import com.ralsavex.check.bussiness.address.db.CityInfo;
import com.ralsavex.check.bussiness.address.vo.LetterVo;
import com.ralsavex.check.login.AccountPages;
import com.ralsavex.check.login.account.AppInfoCache;
import com.ralsavex.check.login.vo.UserLoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The city table loaded from the bundled asset, and the area picker over it on a new address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AreaPickerTest {

    private final AccountPages.Since sent = AccountPages.since();

    @Before
    public void setUp() {
        UserLoginInfo.getInstance().setPPU("PPU1");
        UserLoginInfo.getInstance().setIsAuthorized(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An empty list leaves the chooser with no rows, so its add control is the way on.
        TestApp.backend().reply("zzgbaselogic/getAllAddress", "[]");
        // Every test waits here until the table's version is stored, so reads of
        // CityInfoRepository see the loaded table.
        TestApp.waitFor(() -> "1.9.0".equals(AppInfoCache.getInstance().queryValue("cityInfoVersion")));
    }

    /** Taps the place in an area list of the picker and returns the result it hands back. */
    private static void tapArea(Activity picker, String name) {
        ListView list = picker.findViewById(R.id.bm);
        // The adapter is set and filled after the page starts, so it is waited for before the
        // scan.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            CityInfo city = item instanceof LetterVo ? ((LetterVo) item).getVo() : item instanceof CityInfo ? (CityInfo) item : null;
            if (city != null && name.equals(city.getName())) {
                // The clicked view is null; only the position and the id reach the list's
                // item-click listener.
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void cityTableIsLoadedFromTheBundledAsset() {
        assertFalse(CityInfoRepository.getInstance().findCities().isEmpty());
        // The third district listed under id 110000 must be 朝阳区, which also pins the order of the
        // district list.
        assertEquals("朝阳区", CityInfoRepository.getInstance().findDistricts(110000L).get(2).getName());
    }

    /** Opens the new-address page as an order does: the address chooser, then its add button. */
    private static Activity openNewAddress(AtomicReference<AddressVo> chosen) {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        new OrderBridge().onAddressRequest(new AddressSelectArgs(order, null, null, chosen::set));
        Activity chooser = AccountPages.build(shadowOf(order).getNextStartedActivity());
        // The add control is clicked only after this view turns visible.
        TestApp.waitFor(() -> chooser.findViewById(R.id.d0).getVisibility() == View.VISIBLE);
        chooser.findViewById(R.id.cx).performClick();
        return AccountPages.build(shadowOf(chooser).getNextStartedActivity());
    }

    @Test
    public void newAddressWithAPickedAreaIsSavedAndChosen() {
        TestApp.backend().reply("zzgbaselogic/addAddress", "{\"id\":\"a9\",\"province\":\"北京\"}");
        AtomicReference<AddressVo> chosen = new AtomicReference<>();
        Activity edit = openNewAddress(chosen);
        ((EditText) edit.findViewById(R.id.g3)).setText("Cara");
        ((EditText) edit.findViewById(R.id.g4)).setText("13900000009");
        ((EditText) edit.findViewById(R.id.fz)).setText("Long Street 88");
        edit.findViewById(R.id.g0).performClick();
        // The editor starts the picker for a result, and this intent is kept to route the result
        // back to the editor.
        ShadowActivity.IntentForResult toPicker = shadowOf(edit).getNextStartedActivityForResult();
        Activity provinces = AccountPages.build(toPicker.intent);
        tapArea(provinces, "北京");
        ShadowActivity.IntentForResult toDistricts = shadowOf(provinces).getNextStartedActivityForResult();
        Activity districts = AccountPages.build(toDistricts.intent);
        tapArea(districts, "朝阳区");
        // Results go back innermost first: the district page's result goes to the provinces page,
        // and that page's own result then goes to the editor.
        shadowOf(provinces).receiveResult(toDistricts.intent, Activity.RESULT_OK, shadowOf(districts).getResultIntent());
        shadowOf(edit).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(provinces).getResultIntent());
        // The picked province and district are shown joined by a space, the same shape as the city
        // field of the stubbed addresses.
        assertEquals("北京 朝阳区", ((TextView) edit.findViewById(R.id.g0)).getText().toString());
        edit.findViewById(R.id.d4).performClick();

        // The new address reaches the order's callback only after the save, carrying the id a9
        // from the addAddress reply.
        TestApp.waitFor(() -> chosen.get() != null);
        assertEquals("a9", chosen.get().getId());
        BackendStub.Received add = sent.last("zzgbaselogic/addAddress");
        // The add request carries areaId 110105 for the pair picked, along with the typed name.
        assertEquals("110105", add.fields.get("areaId"));
        assertEquals("Cara", add.fields.get("name"));
    }

    @Test
    public void touchingALetterShowsItsHintAndScrollsToItsPlaces() {
        Activity edit = openNewAddress(new AtomicReference<>());
        edit.findViewById(R.id.g0).performClick();
        Activity picker = AccountPages.build(shadowOf(edit).getNextStartedActivityForResult().intent);
        ListView list = picker.findViewById(R.id.bm);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Read before the touch so the scroll target is known.
        int cHeader = ((LetterAdapter) list.getAdapter()).findLetterIndex("C"); // 成都 under C, after 北京 under B

        // a finger on the index's third letter, C
        View letters = picker.findViewById(R.id.wi);
        // With 26 equal slots, the third letter, C, spans 2/26 to 3/26 of the height, so 2.5/26 is
        // its middle. On a 520-pixel index, y is 50, inside the 40 to 60 slot.
        float y = letters.getHeight() * 2.5f / 26;
        // A down and an up at the same point, 10 ms apart, act as a tap on the letter.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, letters.getWidth() / 2f, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, letters.getWidth() / 2f, y, 0));

        // The touch scrolls the list until C's header row is the first visible one.
        TestApp.waitFor(() -> list.getFirstVisiblePosition() == cHeader);
        TextView hint = null;
        // The hint is a separate view added to the window manager, so it is looked for among the
        // window's views, and the last TextView found there is taken.
        for (View v : Shadow.<ShadowWindowManagerImpl>extract(picker.getSystemService(Context.WINDOW_SERVICE)).getViews()) {
            if (v instanceof TextView) hint = (TextView) v;
        }
        assertEquals("C", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

}
