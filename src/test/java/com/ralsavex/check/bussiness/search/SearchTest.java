/*
 * Covers the search entry page against the stub backend. Setup queues a hot-word list whose one
 * word links to a goods detail, and a history list whose one word links to results. It then opens
 * the page and waits for the history section to show. Tests tap a hot word, clear the history
 * through a confirmation dialog, type to get suggestions and submit from the keyboard. Each checks
 * the request fields sent and the intent the page starts.
 */
package com.ralsavex.check.bussiness.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.goods.GoodsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

import static com.ralsavex.check.bussiness.goods.GoodsPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Search page (core/search): hot words, history and its clearing, suggestions, submitting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SearchTest {

    private final BackendStub backend = TestApp.backend();
    private Activity page;

    @Before
    public void openPage() {
        backend.reply("zzggoodslogic/getSearchWord", "{\"title\":\"Hot\",\"keywordList\":"
                + "[{\"keywordText\":\"AJ1\",\"keywordJumpUrl\":\"check://jump/goods/infodetail/jump?spuId=9\"}]}");
        backend.reply("zzggoodslogic/getSearchRecord", "{\"title\":\"History\",\"keywordList\":"
                + "[{\"keywordText\":\"yeezy\",\"keywordJumpUrl\":\"check://jump/core/searchResult/jump?keyword=yeezy\"}]}");
        page = open("check://jump/core/search/jump?from=home");
        // Acting only once the history section is visible keeps tests from running before the
        // history reply is shown.
        TestApp.waitFor(() -> page.findViewById(R.id.ps).getVisibility() == View.VISIBLE);
    }

    @Test
    public void hotWordOpensItsLinkAndClosesThePage() {
        // The hot word's link names a goods detail with spuId 9, so GoodsDetailActivity starts
        // with that extra and the search page finishes.
        text(page.findViewById(R.id.q8), "AJ1").performClick();
        Intent next = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("spuId"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void clearingHistoryAsksFirstThenHidesIt() {
        // Queued before the clear tap so the clear request gets an answer. The dialog's second
        // button is the one that goes ahead.
        backend.reply("zzggoodslogic/clearSearchRecord", "{}");
        assertEquals(View.VISIBLE, text(page.findViewById(R.id.ps), "yeezy").getVisibility());
        page.findViewById(R.id.ps).findViewById(R.id.f0).performClick();
        dialog().findViewById(R.id.common_dialog_operate_two_btn).performClick();
        // Once the clear succeeds, both the history section and R.id.k1 are GONE.
        TestApp.waitFor(() -> page.findViewById(R.id.ps).getVisibility() == View.GONE);
        assertEquals(View.GONE, page.findViewById(R.id.k1).getVisibility());
    }

    @Test
    public void typingAsksForSuggestionsAndAPickOpensIt() {
        backend.reply("zzggoodslogic/searchSuggest", "[{\"keywordText\":\"nike dunk\","
                + "\"keywordJumpUrl\":\"check://jump/core/searchResult/jump?keyword=nike%20dunk\"}]");
        EditText edit = page.findViewById(R.id.aaj);
        idleFor(500); // a person takes a moment before typing: the empty start passes the debounce
        edit.setText("nik");
        idleFor(500);
        RecyclerView list = page.findViewById(R.id.a6s);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The suggestion request carries exactly the typed text as inputText. While suggestions
        // are listed, R.id.q7 is GONE.
        assertEquals("nik", backend.last("zzggoodslogic/searchSuggest").fields.get("inputText"));
        assertEquals(View.GONE, page.findViewById(R.id.q7).getVisibility());

        // The picked suggestion's link holds an encoded space, and the results page receives the
        // keyword with a plain space.
        row(list, 0).performClick();
        Intent next = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("nike dunk", next.getStringExtra("keyword"));
    }

    @Test
    public void submittingTextOpensResultsButEmptyTextStays() {
        EditText edit = page.findViewById(R.id.aaj);
        // the hint is a rotating keyword without a link: an empty search stays on the page
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(!page.isFinishing());

        // Leading and trailing spaces are trimmed before the keyword is passed on. The page's own
        // from value, home, is forwarded to the results page.
        edit.setText("  air max ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("air max", next.getStringExtra("keyword"));
        assertEquals("home", next.getStringExtra("from"));
    }
}
