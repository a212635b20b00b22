package com.ralsavex.check.bussiness.address;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.callback.param.AddressSelectArgs;
import com.ralsavex.check.bridge.OrderBridge;
import com.ralsavex.check.bussiness.address.cache.CityInfoRepository;
import com.ralsavex.check.bussiness.address.db.CityInfo;
import com.ralsavex.check.bussiness.address.vo.LetterVo;
import com.ralsavex.check.login.account.AppInfoCache;
import com.ralsavex.check.login.page.JumpingEntrancePublicActivity;
import com.ralsavex.check.login.vo.UserLoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Address list and choose, add and edit, the area picker over the city table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AddressTest {

    private final BackendStub backend = TestApp.backend();
    private final int mark = backend.requests().size();
    private final AtomicReference<AddressVo> chosen = new AtomicReference<>();

    @Before
    public void setUp() {
        UserLoginInfo.getInstance().setPPU("PPU1");
        UserLoginInfo.getInstance().setIsAuthorized(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend.reply("zzgbaselogic/getAllAddress", "[{\"id\":\"a1\",\"name\":\"Ann\",\"mobile\":\"13800000001\","
                + "\"city\":\"北京 东城区\",\"detail\":\"Road 1 No 2\"},{\"id\":\"a2\",\"name\":\"Bob\",\"mobile\":\"13800000002\","
                + "\"city\":\"上海 黄浦区\",\"detail\":\"Road 3 No 4\"}]");
    }

    private BackendStub.Received sent(String tail) {
        BackendStub.Received r = backend.last(tail);
        return r != null && backend.requests().lastIndexOf(r) >= mark ? r : null;
    }

    /** The address chooser as an order page opens it through OrderBridge. */
    private Activity openChooser() {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        new OrderBridge().onAddressRequest(new AddressSelectArgs(order, null, null, chosen::set));
        return next(order);
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void tapRow(Activity page, int position) {
        RecyclerView list = page.findViewById(R.id.aa);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the place in an area list of the picker and returns the result it hands back. */
    private static void tapArea(Activity picker, String name) {
        ListView list = picker.findViewById(R.id.bm);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            CityInfo city = item instanceof LetterVo ? ((LetterVo) item).getVo() : item instanceof CityInfo ? (CityInfo) item : null;
            if (city != null && name.equals(city.getName())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void tappedAddressIsHandedBackToTheOrder() {
        Activity chooser = openChooser();

        tapRow(chooser, 1);

        assertEquals("a2", chosen.get().getId());
        assertEquals(1, shadowOf(chooser).getResultCode());
        TestApp.waitFor(chooser::isFinishing);
    }

    @Test
    public void cityTableIsLoadedFromTheBundledAsset() {
        TestApp.waitFor(() -> "1.9.0".equals(AppInfoCache.getInstance().queryValue("cityInfoVersion")));
        assertFalse(CityInfoRepository.getInstance().findProvinces().isEmpty());
        assertEquals("朝阳区", CityInfoRepository.getInstance().findDistricts(110000L).get(2).getName());
    }

    @Test
    public void newAddressWithAPickedAreaIsSavedAndChosen() {
        backend.reply("zzgbaselogic/addAddress", "{\"id\":\"a9\",\"province\":\"北京\"}");
        Activity chooser = openChooser();
        TestApp.waitFor(() -> chooser.findViewById(R.id.d0).getVisibility() == android.view.View.VISIBLE);
        chooser.findViewById(R.id.cx).performClick();
        Activity edit = next(chooser);
        ((EditText) edit.findViewById(R.id.g3)).setText("Cara");
        ((EditText) edit.findViewById(R.id.g4)).setText("13900000009");
        ((EditText) edit.findViewById(R.id.fz)).setText("Long Street 88");

        TestApp.waitFor(() -> "1.9.0".equals(AppInfoCache.getInstance().queryValue("cityInfoVersion")));
        edit.findViewById(R.id.g0).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(edit).getNextStartedActivityForResult();
        Activity provinces = Robolectric.buildActivity(JumpingEntrancePublicActivity.class, toPicker.intent).setup().get();
        tapArea(provinces, "北京");
        ShadowActivity.IntentForResult toDistricts = shadowOf(provinces).getNextStartedActivityForResult();
        Activity districts = Robolectric.buildActivity(JumpingEntrancePublicActivity.class, toDistricts.intent).setup().get();
        tapArea(districts, "朝阳区");
        shadowOf(provinces).receiveResult(toDistricts.intent, Activity.RESULT_OK, shadowOf(districts).getResultIntent());
        shadowOf(edit).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(provinces).getResultIntent());
        assertEquals("北京 朝阳区", ((TextView) edit.findViewById(R.id.g0)).getText().toString());
        edit.findViewById(R.id.d4).performClick();

        TestApp.waitFor(() -> chosen.get() != null);
        assertEquals("a9", chosen.get().getId());
        BackendStub.Received add = sent("zzgbaselogic/addAddress");
        assertEquals("110105", add.fields.get("areaId"));
        assertEquals("Cara", add.fields.get("name"));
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
        backend.reply("zzgbaselogic/updateAddress", "{\"state\":\"0\",\"province\":\"北京\"}");
        Activity edit = editRowFromManagement(0);
        assertEquals("Ann", ((EditText) edit.findViewById(R.id.g3)).getText().toString());

        ((EditText) edit.findViewById(R.id.g3)).setText("A");
        edit.findViewById(R.id.d4).performClick();
        TestApp.waitFor(() -> "收货人姓名至少2个字符".equals(lastToast()));
        assertEquals(null, sent("zzgbaselogic/updateAddress"));
        ((EditText) edit.findViewById(R.id.g3)).setText("Anna");
        edit.findViewById(R.id.d4).performClick();

        TestApp.waitFor(edit::isFinishing);
        BackendStub.Received update = sent("zzgbaselogic/updateAddress");
        assertEquals("a1", update.fields.get("id"));
        assertEquals("Anna", update.fields.get("name"));
    }

    @Test
    public void deletedAddressLeavesTheList() {
        backend.reply("zzgbaselogic/delAddress", "{\"state\":\"0\"}");
        Activity edit = editRowFromManagement(1);

        edit.findViewById(R.id.a4p).performClick();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_operate_two_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_operate_two_btn).performClick();

        TestApp.waitFor(edit::isFinishing);
        assertEquals("a2", sent("zzgbaselogic/delAddress").fields.get("addressId"));
        TestApp.waitFor(() -> "删除地址成功".equals(lastToast()));
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
    }
}
