package com.ralsavex.checkorder.confirmorder;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.bridge.OrderBridge;
import com.ralsavex.check.bussiness.address.ChooseAddressActivity;
import com.ralsavex.check.bussiness.voucher.VoucherActivity;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.checkorder.base.vo.DefaultRedListVo;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm order: load, address and red-packet refresh, buy rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp")
public class ConfirmOrderTest {

    static final String ORDER = "{\"address\":{\"id\":\"a1\",\"name\":\"Li\",\"mobile\":\"138\",\"detail\":\"D\"},"
            + "\"infoData\":{\"infoId\":\"i1\",\"infoTitle\":\"Shoe\"},"
            + "\"priceInfo\":{\"sumPriceFen\":\"9900\",\"sumPriceDescribe\":\"total\"},"
            + "\"saleInfo\":{\"saleDescribe\":\"-5\",\"packSelectStatus\":\"1\",\"redPackInfo\":{\"selectedIds\":[\"r1\"]}}}";

    private final BackendStub backend = TestApp.backend();
    private final List<String> toasts = new ArrayList<>();

    @Before
    public void logIn() {
        LoginSession.getInstance().setPPU("ppu-1", true);
        LoginSession.getInstance().setUID("u1");
        LoginSession.getInstance().setIsAuthorized(true);
        ApiConfig.addressHandler = new OrderBridge() {
            @Override
            public void onImageLoad(String msg, ToastStyle style) {
                toasts.add(msg);
                super.onImageLoad(msg, style);
            }
        };
    }

    private Activity openConfirm() throws Exception {
        backend.reply("zzgorderlogic/confirmGeneralOrder", ORDER);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl("check://jump/order/confirm/jump?spuId=s1&size=42&price=9900&sellType=1").startFrom(from);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        TextView price = a.findViewById(R.id.real_price_tv);
        TestApp.waitFor(() -> price.getText().toString().contains("99"));
        return a;
    }

    private BackendStub.Received waitRequest(String tail, int count) {
        TestApp.waitFor(() -> countOf(tail) >= count);
        return backend.last(tail);
    }

    private int countOf(String tail) {
        int n = 0;
        for (BackendStub.Received r : backend.requests()) {
            if (r.path.endsWith(tail)) n++;
        }
        return n;
    }

    @Test
    public void firstLoadSendsRouteParamsAndShowsTotal() throws Exception {
        int before = countOf("confirmGeneralOrder");
        Activity a = openConfirm();
        BackendStub.Received got = waitRequest("confirmGeneralOrder", before + 1);
        assertEquals("s1", got.fields.get("spuId"));
        assertEquals("42", got.fields.get("size"));
        assertEquals("0", got.fields.get("isRefresh"));
        assertTrue(((TextView) a.findViewById(R.id.real_price_tv)).getText().toString().startsWith("total"));
        assertEquals("Li", ((TextView) a.findViewById(R.id.consignee)).getText().toString());
    }

    @Test
    public void addressAndRedPacketChoicesRefreshTheOrder() throws Exception {
        Activity a = openConfirm();
        int before = countOf("confirmGeneralOrder");
        a.findViewById(R.id.main_recycler).findViewById(R.id.container).performClick();
        assertEquals(ChooseAddressActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AddressVo picked = new AddressVo();
        picked.setId("a2");
        ChooseAddressActivity.chooseCallback.onAddressSelected(picked);
        BackendStub.Received got = waitRequest("confirmGeneralOrder", before + 1);
        assertEquals("addressId", got.fields.get("reselectedItem"));
        assertEquals("a2", got.fields.get("addressId"));
        assertEquals("1", got.fields.get("isRefresh"));

        a.findViewById(R.id.offer_price_tv).performClick();
        Intent voucher = shadowOf(a).getNextStartedActivity();
        assertEquals(VoucherActivity.class.getName(), voucher.getComponent().getClassName());
        assertEquals("i1", voucher.getStringExtra("infoId"));
        DefaultRedListVo reds = new Gson().fromJson("{\"selectedIds\":[\"r9\"]}", DefaultRedListVo.class);
        VoucherActivity.redPacketHandler.onRedList(reds);
        got = waitRequest("confirmGeneralOrder", before + 2);
        assertEquals("packId", got.fields.get("reselectedItem"));
        assertEquals("[r9]", got.fields.get("packIds"));
    }

    @Test
    public void buyNeedsAgreementAndCode3DisablesBuy() throws Exception {
        Activity a = openConfirm();
        a.findViewById(R.id.selected_img).performClick();
        a.findViewById(R.id.buy_btn).performClick();
        assertTrue(toasts.contains("请同意买家须知"));

        a.findViewById(R.id.selected_img).performClick();
        backend.replyError("zzgorderlogic/createGeneralOrder", 3, "sold out");
        int before = countOf("createGeneralOrder");
        a.findViewById(R.id.buy_btn).performClick();
        BackendStub.Received got = waitRequest("createGeneralOrder", before + 1);
        assertEquals("i1", got.fields.get("infoId"));
        assertEquals("a1", got.fields.get("addressId"));
        TestApp.waitFor(() -> toasts.contains("sold out"));
        assertFalse(a.findViewById(R.id.buy_btn).isEnabled());
    }
}
