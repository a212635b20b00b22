/*
 * Opens the SPU chooser by deep link, feeds it the UGC goods list and a keyword search through
 * BackendStub, and checks both what it asks for and what it returns. The first test follows list,
 * search and pick in that order, so the picked row is the search result. The second test drives
 * the search through a keyboard input connection rather than through onEditorAction.
 */
package com.ralsavex.check.bussiness.spulist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.modulecheckpublish.PublishPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

import static com.ralsavex.check.bussiness.goods.GoodsPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SPU chooser (goods/spuChooseList): the UGC goods list, keyword search, and the pick it returns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SelectSpuListTest {

    @Test
    public void listsSearchesAndReturnsThePickedSpu() {
        BackendStub backend = TestApp.backend();
        // The list holds two items, a type 1 goods entry and a type 2 banner, and only the goods
        // name is waited for.
        backend.reply("zzggoodslogic/ugcSpuList", "[{\"type\":1,\"goods\":{\"spuId\":\"11\",\"spuName\":\"Dunk\"}},"
                + "{\"type\":2,\"banner\":{}}]");
        Activity page = open("check://jump/goods/spuChooseList/jump");
        RecyclerView list = page.findViewById(R.id.wq);
        TestApp.waitFor(() -> listText(list, "Dunk") != null);
        // The first list load asks for page 1.
        assertEquals("1", backend.last("zzggoodslogic/ugcSpuList").fields.get("pageNo"));

        backend.reply("zzggoodslogic/searchGoodsList", "[{\"type\":1,\"goods\":{\"spuId\":\"12\",\"spuName\":\"Jordan 4\"}}]");
        EditText edit = page.findViewById(R.id.aaj);
        edit.setText("jordan");
        // The search action on the box sends searchGoodsList with the typed keyword and from set
        // to ugcSelectSpuList.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitFor(() -> listText(list, "Jordan 4") != null);
        assertEquals("jordan", backend.last("zzggoodslogic/searchGoodsList").fields.get("keyword"));
        assertEquals("ugcSelectSpuList", backend.last("zzggoodslogic/searchGoodsList").fields.get("from"));

        // Row 0 now holds the search result, so the chooser returns spuId 12 rather than the 11
        // from the first list, and it finishes with RESULT_OK.
        row(list, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("12", shadowOf(page).getResultIntent().getStringExtra("spuId"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theKeyboardsSearchKeyOnTheBoxSearches() {
        BackendStub backend = TestApp.backend();
        backend.reply("zzggoodslogic/searchGoodsList", "[]");
        Activity page = open("check://jump/goods/spuChooseList/jump");
        EditText edit = page.findViewById(R.id.aaj);
        // The box is tapped before the input connection is created, as a user would focus it.
        PublishPages.tap(page.getWindow().getDecorView(), edit);
        EditorInfo info = new EditorInfo();
        InputConnection keyboard = edit.onCreateInputConnection(info);
        keyboard.commitText("air max", 1);
        // the keyboard shows the box's action on its key, unless the box asks for Enter instead
        assertEquals(EditorInfo.IME_ACTION_SEARCH, info.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION));
        // Sends only the box's action bits, as the keyboard key would; for example, imeOptions
        // holding IME_ACTION_SEARCH with no flags masks to IME_ACTION_SEARCH.
        keyboard.performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        // The wait ends only when the last searchGoodsList request carries the text that was
        // committed through the connection.
        TestApp.waitFor(() -> backend.last("zzggoodslogic/searchGoodsList") != null
                && "air max".equals(backend.last("zzggoodslogic/searchGoodsList").fields.get("keyword")));
    }
}
