/*
 * Tests the search page that starts a second-hand publish, and its result page. When opened signed
 * out, the search page launches login; a successful login makes it load history and bought items,
 * while cancelling closes it. From there typing fetches suggestions, and a bought item or a result
 * opens a size dialog. After a size is picked, a certification check decides whether the state
 * page opens.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.SHStateActivity;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.SHPublishSearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsavex.modulecheckpublish.PublishPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** secondHand/search and secondHand/searchResult: history, suggestions, bought items, size, real-name gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PublishSearchTest {

    /**
     * The size dialog's fragment tag, shared by the search and result pages.
     */
    private static final String SIZE_DIALOG = "SECOND_HAND_PUBLISH_SEARCH_CHOOSE_SIZE_DIALOG";

    /** Opened signed out: the page sends the user to login and waits for its result. */
    private SHPublishSearchActivity openSignedOut(Intent[] login) {
        // The user info is cleared first so the page sees a signed-out user on start.
        UserLoginInfo.getInstance().removeUserInfo(false);
        SHPublishSearchActivity search = start(route("check://jump/secondHand/search/jump?from=home"));
        TestApp.waitFor(() -> shadowStarted() != null);
        // The login intent is handed back through the array because the method already returns the
        // page.
        login[0] = nextStarted();
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        return search;
    }

    private SHPublishSearchActivity openSearch() {
        // History and bought replies are queued before the page opens. They are requested only
        // after login succeeds.
        TestApp.backend().reply("zzggoodslogic/getSearchRecord", "{\"title\":\"历史\",\"keywordList\":[{\"keywordText\":\"aj1\"}]}");
        TestApp.backend().reply("zzgorderlogic/myBuyList", "{\"dataList\":[{\"spuId\":\"5\",\"infoTitle\":\"AJ1\",\"metric\":\"m\"}]}");
        Intent[] login = new Intent[1];
        SHPublishSearchActivity search = openSignedOut(login);
        logIn();
        // Logging in and then finishing the login page stands for a successful login result.
        start(login[0]).finish(); // login succeeded
        TestApp.waitFor(() -> search.findViewById(R.id.module_container) != null);
        RecyclerView modules = search.findViewById(R.id.module_container);
        // history, the bought section title, one bought item and its three footers
        TestApp.waitFor(() -> modules.getAdapter().getItemCount() >= 6);
        later(500);
        return search;
    }

    @Test
    public void cancellingLoginClosesThePage() {
        Intent[] login = new Intent[1];
        SHPublishSearchActivity search = openSignedOut(login);
        // Backing out of login without signing in must close the search page too.
        start(login[0]).findViewById(com.ralsavex.check.R.id.back_img).performClick();
        TestApp.waitFor(search::isFinishing);
    }

    @Test
    public void typingSuggestsKeywordsAndASuggestionOpensItsResults() {
        SHPublishSearchActivity search = openSearch();
        TestApp.backend().reply("zzggoodslogic/goodsConsignSearchSuggest", "[{\"keywordText\":\"aj11\"}]");
        ((EditText) search.findViewById(R.id.title_bar_search_et)).setText("aj");
        later(500);
        RecyclerView suggest = search.findViewById(R.id.search_suggest);
        TestApp.waitFor(() -> suggest.getAdapter().getItemCount() == 1);
        assertEquals("aj", TestApp.backend().last("goodsConsignSearchSuggest").fields.get("inputText"));
        row(suggest, 0).performClick();
        Intent result = nextStarted();
        assertEquals(SHPublishSearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("aj11", result.getStringExtra("keyword"));
        // "home" is the from value of the search route, carried on to the results page.
        assertEquals("home", result.getStringExtra("from"));
    }

    @Test
    public void aBoughtItemAsksTheSizeAndACertifiedUserGoesOnToPublish() {
        SHPublishSearchActivity search = openSearch();
        TestApp.backend().reply("zzggoodslogic/getSpuSizeInfo", "[{\"showSize\":\"42\"},{\"showSize\":\"43\"}]");
        TestApp.backend().reply("zzggoodslogic/checkCertification", "{\"isNeedCertify\":\"0\"}");
        RecyclerView modules = search.findViewById(R.id.module_container);
        // Row 0 is history and row 1 the bought title, so the bought item is row 2.
        assertEquals("AJ1", ((TextView) row(modules, 2).findViewById(R.id.item_goods_title)).getText().toString());
        row(modules, 2).findViewById(R.id.item_goods_select_btn).performClick();
        TestApp.waitFor(() -> search.getSupportFragmentManager().findFragmentByTag(SIZE_DIALOG) != null);
        // Size row 1 is 43. isNeedCertify "0" lets the flow go on to the state page with that size
        // and the item's metric "m".
        row(dialog(search, SIZE_DIALOG).findViewById(R.id.publish_search_dialog_size_box), 1).performClick();
        TestApp.waitFor(() -> shadowStarted() != null);
        Intent state = nextStarted();
        assertEquals(SHStateActivity.class.getName(), state.getComponent().getClassName());
        assertEquals("43", state.getStringExtra("size"));
        assertEquals("m", state.getStringExtra("metric"));
    }

    @Test
    public void aResultNeedingRealNameCertificationStopsBeforePublish() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/searchGoodsList",
                "[{\"type\":1,\"goods\":{\"spuId\":\"6\",\"spuName\":\"AJ4\",\"spuNo\":\"X4\"}},{\"type\":2}]");
        TestApp.backend().reply("zzggoodslogic/getSpuSizeInfo", "[{\"showSize\":\"42\"}]");
        TestApp.backend().reply("zzggoodslogic/checkCertification", "{\"isNeedCertify\":\"1\"}");
        SHPublishSearchResultActivity results = start(route("check://jump/secondHand/searchResult/jump?keyword=aj"));
        RecyclerView list = results.findViewById(R.id.search_result_recyclerView);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 0
                && row(list, 0).findViewById(R.id.item_goods_number) != null);
        assertEquals("aj", TestApp.backend().last("searchGoodsList").fields.get("keyword"));
        // spuNo X4 is shown with the "货号：" prefix.
        assertEquals("货号：X4", ((TextView) row(list, 0).findViewById(R.id.item_goods_number)).getText().toString());
        int checks = sent("checkCertification");
        row(list, 0).findViewById(R.id.item_goods_select_btn).performClick();
        TestApp.waitFor(() -> results.getSupportFragmentManager().findFragmentByTag(SIZE_DIALOG) != null);
        row(dialog(results, SIZE_DIALOG).findViewById(R.id.publish_search_dialog_size_box), 0).performClick();
        // Waiting on the certification count proves the check ran. isNeedCertify "1" must then
        // start no activity; the 200 ms pause gives a wrong start time to show.
        TestApp.waitFor(() -> sent("checkCertification") > checks);
        later(200);
        assertNull(shadowStarted());
    }

    @Test
    public void oneBackLeavesThePage() {
        SHPublishSearchActivity search = openSearch();
        // A single back press is enough: isFinishing is true right after, with no second press or
        // wait.
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }
}
