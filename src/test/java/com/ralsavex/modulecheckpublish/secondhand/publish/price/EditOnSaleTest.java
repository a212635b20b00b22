/*
 * Opens secondHand/edit for item 77 with an editTag. The edit detail gives sellPrice 200800, which
 * the page shows as 2008 in price_et. Tests press publish and read the fields of the request the
 * backend recorded. editTag 0 sends doSecondhandGoodsEdit and titles the page "编辑", while editTag
 * 1 sends doGoodsOnShelve.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.address.ChooseAddressActivity;
import com.ralsavex.modulecheckpublish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsavex.modulecheckpublish.PublishPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** secondHand/edit for an item already on sale: editing (editTag 0) and relisting (editTag 1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class EditOnSaleTest {

    /**
     * Waiting for "2008" proves the detail was bound: 200800 in hundredths is 2008. The 500 ms
     * pause lets the deposit calculation settle before a test presses publish.
     */
    private SHPublishActivity editPage(String editTag) {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getSecondhandGoodsEditDetailPage", "{\"spuId\":\"5\",\"size\":\"42\","
                + "\"sellPrice\":\"200800\",\"isBusinessCertified\":\"1\",\"returnAddress\":{\"id\":\"9\"}}");
        TestApp.backend().reply("zzggoodslogic/getCalculatedRelateMoney", "{\"depositMoney\":\"100\"}");
        SHPublishActivity edit = start(route("check://jump/secondHand/edit/jump?infoId=77&editTag=" + editTag));
        TestApp.waitFor(() -> edit.findViewById(R.id.price_et) != null
                && "2008".equals(((EditText) edit.findViewById(R.id.price_et)).getText().toString()));
        later(500);
        return edit;
    }

    @Test
    public void editingAnItemOnSaleSendsTheEditAndShowsItsDetailAgain() {
        SHPublishActivity edit = editPage("0");
        assertEquals("编辑", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        TestApp.backend().reply("zzggoodslogic/doSecondhandGoodsEdit", "{\"infoId\":\"77\"}");
        edit.findViewById(R.id.publish_btn).performClick();
        TestApp.waitFor(edit::isFinishing);
        // The price is not touched, so it goes back unchanged as 200800.
        assertTrue(TestApp.backend().last("doSecondhandGoodsEdit").fields.get("doGoodsEditRequest").contains("\"sellPrice\":\"200800\""));
        Intent detail = nextStarted();
        assertEquals("77", detail.getStringExtra("infoId"));
        // The edit result opens the detail with publishType "2" for item 77.
        assertEquals("2", detail.getStringExtra("publishType"));
    }

    @Test
    public void aRefusedRelistSaysSoAndStays() {
        SHPublishActivity relist = editPage("1");
        // publishedCode "-1" must count as a refusal: the page toasts and does not finish.
        TestApp.backend().reply("zzggoodslogic/doGoodsOnShelve", "{\"publishedCode\":\"-1\"}");
        int before = sent("doGoodsOnShelve");
        relist.findViewById(R.id.publish_btn).performClick();
        TestApp.waitFor(() -> sent("doGoodsOnShelve") > before);
        TestApp.waitFor(() -> "重新上架失败，请稍后再试".equals(toast()));
        assertFalse(relist.isFinishing());
    }

    @Test
    public void theReturnAddressIsChangedInTheAppsAddressChooserAndSent() {
        SHPublishActivity edit = editPage("0");
        RecyclerView rows = edit.findViewById(R.id.publish_recycler);
        View address = null;
        // The loop scans rows until one holds receiver_address, so the page must have such a row.
        // The row is kept, not the inner view.
        for (int i = 0; address == null; i++) {
            address = row(rows, i).findViewById(R.id.receiver_address) != null ? row(rows, i) : null;
        }
        address.performClick();
        Intent chooser = nextStarted();
        assertEquals(ChooseAddressActivity.class.getName(), chooser.getComponent().getClassName());
        // The current address id 9 from the detail is passed so the chooser can mark it.
        assertEquals("9", chooser.getStringExtra("CURRENT_ADDRESS_ID"));
        TestApp.backend().reply("zzgbaselogic/getAllAddress", "[{\"id\":\"9\",\"name\":\"甲\"},{\"id\":\"12\",\"name\":\"乙\"}]");
        ChooseAddressActivity choose = start(chooser);
        RecyclerView list = choose.findViewById(R.id.aa);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Picks row 1, address 12. The edit request below must then carry returnAddressId "12" in
        // place of 9.
        row(list, 1).findViewById(R.id.a_).performClick();
        TestApp.backend().reply("zzggoodslogic/doSecondhandGoodsEdit", "{\"infoId\":\"77\"}");
        edit.findViewById(R.id.publish_btn).performClick();
        TestApp.waitFor(edit::isFinishing);
        assertTrue(TestApp.backend().last("doSecondhandGoodsEdit").fields.get("doGoodsEditRequest").contains("\"returnAddressId\":\"12\""));
    }
}
