/*
 * Drives the re-shelve link from start to finish against the stub backend. After logging in, it
 * queues replies for the edit-form detail and for the shelve call, then opens the form by its
 * link. It checks that the detail request carried edit tag "1" and the listing id. It then taps
 * save and follows the POST through to the form finishing and the next page starting with the same
 * id.
 */
package com.ralsavex.check.bussiness.restocking;

import android.app.Activity;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.edit.EditTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

import static com.ralsavex.check.bussiness.goods.GoodsPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Re-shelve (goods/reonshelf): the edit form with edit tag "1", saved through doGoodsOnShelve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w400dp-h3000dp") // the whole form binds, as after a scroll
public class ReStockingTest {

    @Test
    public void reshelvesTheListing() {
        logIn();
        BackendStub backend = TestApp.backend();
        // The listing detail reply comes from the shared edit-form test, and this test adds only
        // the save reply. Both must be queued before openForm, because the detail request is
        // already checked on the very next lines.
        EditTest.replyListing(backend);
        backend.reply("zzggoodslogic/doGoodsOnShelve", "{\"publishedCode\":\"0\"}");
        Activity page = EditTest.openForm("check://jump/goods/reonshelf/jump?infoId=i6&from=mine");
        assertEquals("1", backend.last("zzggoodslogic/getGoodsEditDetailPage").fields.get("editTag"));
        assertEquals("i6", backend.last("zzggoodslogic/getGoodsEditDetailPage").fields.get("infoId"));

        page.findViewById(R.id.a2o).performClick();
        // The save request goes out after the click, so it is polled for before it is read.
        // Reading last() at once could give null.
        TestApp.waitFor(() -> backend.last("zzggoodslogic/doGoodsOnShelve") != null);
        BackendStub.Received sent = backend.last("zzggoodslogic/doGoodsOnShelve");
        assertEquals("POST", sent.method);
        // The body doubles as the failure message, so a mismatch shows exactly what was posted.
        assertTrue(new String(sent.body), new String(sent.body).contains("i6"));
        // With the stubbed save reply the form finishes and passes the same infoId to the page it
        // starts. Waiting for the finish first means nextStarted is read only after that start.
        TestApp.waitFor(page::isFinishing);
        assertEquals("i6", nextStarted().getStringExtra("infoId"));
    }
}
