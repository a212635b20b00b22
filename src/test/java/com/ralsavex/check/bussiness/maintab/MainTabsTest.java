/*
 * Opens MainActivity on each of its four tabs and checks that each tab shows what its canned
 * backend replies contain. mainOn() builds the screen, clicks a tab, drains the looper and clears
 * the queue of started intents. It keeps the controller in page so that @After can tear it down.
 * shown() polls the whole view tree through collect() until a visible TextView with the given text
 * appears. Tests then click or drag views and check the next request recorded by backend.last() or
 * the next started intent. The pull-to-refresh test drives touch events by hand through touch()
 * and pull().
 */
package com.ralsavex.check.bussiness.maintab;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.bussiness.main.MainActivity;
import com.ralsavex.check.bussiness.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

import static com.ralsavex.modulecheckpublish.PublishPages.later;
import static com.ralsavex.modulecheckpublish.PublishPages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four tabs of the main screen, each loading from the stand-in and showing what it returns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MainTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendStub backend = TestApp.backend();
    /**
     * Set by mainOn(), and null when a test never opens the screen, which is why close() checks
     * it.
     */
    private ActivityController<MainActivity> page;

    @Before
    public void replies() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend.replyError("zzggoodslogic/getPopupOpts", -1, "none");
        backend.reply("zzgbaselogic/appCheckUpdate", "{\"versionNumber\":\"1.9.0\",\"url\":\"\"}");
        backend.reply("zzggoodslogic/getLaunchOperation", "{\"launchImageArr\":[]}");
    }

    /** Ends the page, so that its requests still out are cancelled and answer no later test. */
    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    private static String goods(String name) {
        // A feed item of type 1 whose goods carry the given spuName, a price of 1000 and a goods
        // detail jumpUrl; it is reused as the only entry of feed replies.
        return "{\"type\":1,\"goods\":{\"spuId\":\"1\",\"spuName\":\"" + name + "\",\"price\":1000,\"jumpUrl\":\"check://jump/goods/infodetail/jump\"}}";
    }

    private MainActivity mainOn(int tabViewId) {
        page = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = page.get();
        // The tab is picked by clicking its view in the bottom bar, the same path a user takes.
        main.findViewById(tabViewId).performClick();
        // The looper is drained so the tab switch is committed before the queue is cleared and the
        // screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** The shown text views of the screen, waiting until the given text is among them. */
    private static TextView shown(Activity activity, String text) {
        List<TextView> found = new ArrayList<>();
        // Each poll clears the list before it walks the tree, so matches from earlier polls do not
        // pile up. The first match is returned once the text shows.
        TestApp.waitFor(() -> {
            found.clear();
            collect(activity.getWindow().getDecorView(), text, found);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static void collect(View v, String text, List<TextView> into) {
        // isShown() requires every ancestor to be visible too, so text in a hidden tab page never
        // matches.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            into.add((TextView) v);
        }
        // The instanceof check comes first in the loop condition, so a view that is not a
        // ViewGroup is never cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), text, into);
        }
    }

    @Test
    public void homeShowsTabsModulesFeedAndItsEntrySelectsATab() {
        // The two home tabs have ids "1" and "2". The module request is expected to ask for the
        // first one, tabId "1".
        backend.reply("zzggoodslogic/getCheckHomeTabList", "{\"tabList\":[{\"tabId\":\"1\",\"tabName\":\"Picks\"},{\"tabId\":\"2\",\"tabName\":\"Shoes\"}]}");
        // The diamond banner entry's jumpUrl is an invoke action that selects the tab with tabId
        // 2. The feed module makes the page request searchGoods.
        backend.reply("zzggoodslogic/getCheckHomeModuleListByTabId", "{\"moduleList\":[{\"moduleId\":\"diamondBanner\",\"diamondBanner\":["
                + "{\"title\":\"To shoes\",\"jumpUrl\":\"check://jump/core/mainpage/invoke?action=selectTab&tabId=2\"}]},"
                + "{\"moduleId\":\"feed\",\"feed\":{\"isSku\":false}}]}");
        backend.reply("zzggoodslogic/searchGoods", "{\"dataList\":[" + goods("Home goods") + "]}");

        MainActivity main = mainOn(R.id.main_tab_home);

        shown(main, "Shoes");
        shown(main, "Home goods");
        assertEquals("1", backend.last("getCheckHomeModuleListByTabId").fields.get("tabId"));
        ((View) shown(main, "To shoes").getParent()).performClick();
        // tabId 2 is the second entry of the tab list, so the pager R.id.q4 should move to index
        // 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.q4)).getCurrentItem());
    }

    @Test
    public void aFingerOnTheHomeSearchBarRightAfterStartOpensSearch() {
        backend.reply("zzggoodslogic/getCheckHomeTabList", "{\"tabList\":[{\"tabId\":\"1\",\"tabName\":\"Picks\"}]}");
        MainActivity main = mainOn(R.id.main_tab_home);
        shown(main, "Picks");
        later(100); // the next frame lays the bar out

        // The tap comes just after the first frame, so the handler must already treat the bar as
        // laid out.
        tap(main.getWindow().getDecorView(), main.findViewById(R.id.aay)); // a finger on the bar's middle
        shadowOf(Looper.getMainLooper()).idle();

        Intent search = shadowOf(app).getNextStartedActivity();
        // The ternary lets a missing start fail this assertion with null as the actual value.
        assertEquals(SearchActivity.class.getName(), search == null ? null : search.getComponent().getClassName());
        assertEquals("buyerPage", search.getStringExtra("from"));
    }

    @Test
    public void homeTabsFailingShowARetryThatLoadsThemAgain() {
        // The tab list request fails with code 5, so the page shows its retry text instead.
        backend.replyError("zzggoodslogic/getCheckHomeTabList", 5, "busy");
        MainActivity main = mainOn(R.id.main_tab_home);
        TextView retry = shown(main, "刷新");

        // The reply is swapped before the click, so the retry's new request gets the working list.
        backend.reply("zzggoodslogic/getCheckHomeTabList", "{\"tabList\":[{\"tabId\":\"9\",\"tabName\":\"Again\"}]}");
        retry.performClick();
        shown(main, "Again");
    }

    @Test
    public void buyShowsCategoriesAndFeedTabsWithTheirGoods() {
        backend.reply("zzggoodslogic/getGeneralOpts", "{\"hotList\":[{\"title\":\"Hot sneakers\",\"jumpUrl\":\"check://jump/core/search/jump\"}],"
                + "\"tabList\":[{\"tabId\":\"7\",\"tabName\":\"New in\"}]}");
        // This feed reply is a bare JSON array, not an object with a dataList.
        backend.reply("zzggoodslogic/generalGoodsSearchTab", "[" + goods("Buy goods") + "]");

        MainActivity main = mainOn(R.id.main_tab_buy);

        shown(main, "Hot sneakers");
        shown(main, "New in");
        shown(main, "Buy goods");
        // The feed is asked for tabId "7", the only tab in the getGeneralOpts reply.
        assertEquals("7", backend.last("generalGoodsSearchTab").fields.get("tabId"));
    }

    private static void touch(View v, int action, float y) {
        // The event is made with downTime and eventTime 0, x at the view's horizontal centre, the
        // given y and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, y, 0));
    }

    private static void pull(View v) {
        // Down at y 50, moves to 100 and then 800, and release at 800: a 750 px downward drag,
        // meant to be far enough to let the header start a refresh.
        touch(v, MotionEvent.ACTION_DOWN, 50);
        touch(v, MotionEvent.ACTION_MOVE, 100);
        touch(v, MotionEvent.ACTION_MOVE, 800);
        touch(v, MotionEvent.ACTION_UP, 800);
    }

    @Test
    public void buyPullsToRefreshAgainAfterARefreshEndedUnderAFinger() throws Exception {
        backend.reply("zzggoodslogic/getGeneralOpts", "{\"hotList\":[{\"title\":\"Hot sneakers\",\"jumpUrl\":\"check://jump/core/search/jump\"}]}");
        MainActivity main = mainOn(R.id.main_tab_buy);
        shown(main, "Hot sneakers");
        PtrFrameLayout frame = main.findViewById(R.id.df);
        // The BackendStub's private received field is read by reflection only to lock on its
        // value.
        java.lang.reflect.Field replies = BackendStub.class.getDeclaredField("received");
        replies.setAccessible(true);
        // The monitor of that object is held across the pull, the second touch down and
        // later(1000). The refresh reply is expected to wait until after them, so the refresh ends
        // while a finger is still down.
        synchronized (replies.get(backend)) { // a slow reply: the stand-in answers once the header has closed
            pull(frame); // released: a refresh starts and the header closes
            assertTrue(frame.isRefreshing());
            touch(frame, MotionEvent.ACTION_DOWN, 50); // a finger on the list while it loads
            later(1000);
        }
        // The refresh is waited out with the finger still down, and only then is the finger
        // lifted.
        TestApp.waitFor(() -> !frame.isRefreshing());
        touch(frame, MotionEvent.ACTION_UP, 50);

        // A second pull must start a refresh again, so the earlier refresh that ended under a
        // finger must not leave the frame stuck.
        pull(frame);
        assertTrue(frame.isRefreshing());
    }

    @Test
    public void discoverShowsCategoriesAndThemesAndOpensPublish() {
        // Both social replies are bare arrays. The category with tabId "5" is the first and only
        // one.
        backend.reply("zzgsociallogic/listCategory", "[{\"tabId\":\"5\",\"tabName\":\"Outfits\"}]");
        backend.reply("zzgsociallogic/listDiscoveryThemeInfo", "[{\"type\":1,\"themeInfo\":{\"themeId\":\"t1\",\"title\":\"Street look\"}}]");

        MainActivity main = mainOn(R.id.main_tab_discover);

        shown(main, "Outfits");
        shown(main, "Street look");
        // The themes are requested with categoryId "5", the tabId of the first category.
        assertEquals("5", backend.last("listDiscoveryThemeInfo").fields.get("categoryId"));
        main.findViewById(R.id.qk).performClick();
        Intent publish = shadowOf(app).getNextStartedActivity();
        // The publish screen started from R.id.qk carries from "2".
        assertEquals("2", publish.getStringExtra("from"));
    }

    @Test
    public void aDiscoverCategoryWhoseFirstPageFailedLoadsWhenSelectedAgain() {
        backend.reply("zzgsociallogic/listCategory", "[{\"tabId\":\"5\",\"tabName\":\"Outfits\"},{\"tabId\":\"6\",\"tabName\":\"Kicks\"}]");
        // Every theme request fails at first, so the first category's first page fails to load.
        backend.replyError("zzgsociallogic/listDiscoveryThemeInfo", 5, "busy");
        MainActivity main = mainOn(R.id.main_tab_discover);
        shown(main, "Kicks");
        // The wait ensures the failing request was actually made. The idle lets its failure be
        // handled on the main thread before the reply is changed.
        TestApp.waitFor(() -> backend.last("listDiscoveryThemeInfo") != null);
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = main.findViewById(R.id.k0);
        backend.reply("zzgsociallogic/listDiscoveryThemeInfo", "[{\"type\":1,\"themeInfo\":{\"themeId\":\"t2\",\"title\":\"Court look\"}}]");
        // Selecting index 1 loads the second category with the new reply.
        pager.setCurrentItem(1);
        shown(main, "Court look");
        backend.reply("zzgsociallogic/listDiscoveryThemeInfo", "[{\"type\":1,\"themeInfo\":{\"themeId\":\"t1\",\"title\":\"Street look\"}}]");
        // Back on index 0, the category whose first load failed must request again; the last
        // request then carries categoryId "5".
        pager.setCurrentItem(0);
        shown(main, "Street look");
        assertEquals("5", backend.last("listDiscoveryThemeInfo").fields.get("categoryId"));
    }

    @Test
    public void appraiseCounterWithoutItsNumberStillShowsTheTab() {
        // The counter info has a prefix and a suffix but no number. The tab must still show its
        // prefix and its entry.
        backend.reply("zzgopelogic/getIdentifyTabInfo", "{\"identifyNumInfo\":{\"prefix\":\"Checked\",\"suffix\":\"pieces\"},"
                + "\"identifyEntry\":[{\"title\":\"Photo check\",\"desc\":\"by experts\"}]}");
        MainActivity main = mainOn(R.id.main_tab_appraise);

        shown(main, "Checked");
        shown(main, "by experts");
    }

    @Test
    public void appraiseEntryOpensOnlyWhenUsable() {
        backend.reply("zzgopelogic/getIdentifyTabInfo", "{\"identifyEntry\":[{\"title\":\"Photo check\",\"desc\":\"by experts\","
                + "\"jumpUrl\":\"check://jump/core/categoryList/jump\"}]}");
        // useableFlag "0" marks the entry unusable, so clicking R.id.b5 must start nothing.
        backend.reply("zzgopelogic/getIdentifyEntryUseable", "{\"useableFlag\":\"0\",\"unuseableMsg\":\"closed\"}");
        MainActivity main = mainOn(R.id.main_tab_appraise);

        shown(main, "by experts");
        main.findViewById(R.id.b5).performClick();
        TestApp.waitFor(() -> backend.last("getIdentifyEntryUseable") != null);
        // The wait only shows the check request was made; the idle lets its reply be handled
        // before asserting that nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        backend.reply("zzgopelogic/getIdentifyEntryUseable", "{\"useableFlag\":\"1\"}");
        main.findViewById(R.id.b5).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the assertion below can still
        // take it.
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("CategoryListActivity"));
    }
}
