/*
 * Checks MainActivity's tab bar and its three asynchronous behaviours against canned backend
 * replies. @Before answers the popup request with an error, gives an update reply and gives an
 * empty splash list, so a plain start shows no dialog and caches nothing. Each test overrides only
 * the reply it needs. shownTab() finds the visible page inside MainContentFragment's child
 * fragment manager. The dialog and prefetch tests use TestApp.waitFor because their replies arrive
 * off the main thread.
 */
package com.ralsavex.check.bussiness.main;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.cache.KVCache;
import com.ralsavex.check.bussiness.category.CategoryListActivity;
import com.ralsavex.check.bussiness.launch.vo.LaunchDataVo;
import com.ralsavex.check.bussiness.main.fragment.MainContentFragment;
import com.ralsavex.check.bussiness.maintab.appraise.MainAppraiseFragmentV2;
import com.ralsavex.check.bussiness.maintab.discover.MainDiscoverFragment;
import com.ralsavex.check.bussiness.maintab.homev2.HomeFragmentV2;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen: its four tabs, switching by tabId / tabName, the operation dialog, the splash prefetch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendStub backend = TestApp.backend();

    @Before
    public void replies() {
        // The storage permission is granted up front, so no permission request gets in the way of
        // the screen's start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An error reply to the popup request keeps the operation dialog from showing, except in
        // the test that replaces this reply.
        backend.replyError("zzggoodslogic/getPopupOpts", -1, "none");
        backend.reply("zzgbaselogic/appCheckUpdate", "{\"versionNumber\":\"1.9.0\",\"url\":\"\"}");
        backend.reply("zzggoodslogic/getLaunchOperation", "{\"launchImageArr\":[]}");
    }

    /** The tab page that shows now. */
    private static Fragment shownTab(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainContentFragment) {
                FragmentManager tabs = f.getChildFragmentManager();
                for (Fragment tab : tabs.getFragments()) {
                    if (!tab.isHidden()) {
                        return tab;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void showsHomeThenSwitchesByTabIdAndByTabName() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shownTab(main) instanceof HomeFragmentV2);
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        // The tab labels are compared as the literal strings the layout shows.
        assertEquals("首页", ((TextView) main.findViewById(R.id.main_tab_home)).getText().toString());
        assertEquals("购买", ((TextView) main.findViewById(R.id.main_tab_buy)).getText().toString());
        assertEquals("发现", ((TextView) main.findViewById(R.id.main_tab_discover)).getText().toString());
        assertEquals("鉴定", ((TextView) main.findViewById(R.id.main_tab_appraise)).getText().toString());

        // The router builds a mainpage intent with tabId=2 and starts it. The test reads that
        // intent back from the queue and delivers it to the running screen through onNewIntent,
        // the path taken when the screen is already up.
        Router.parseUrl("check://jump/core/mainpage/jump?tabId=2").startFrom(main);
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(shownTab(main) instanceof MainDiscoverFragment);
        assertTrue(main.findViewById(R.id.main_tab_discover).isSelected());

        // Here the tab is picked by name rather than by id.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("tabName", "appraise"));
        assertTrue(shownTab(main) instanceof MainAppraiseFragmentV2);

        main.findViewById(R.id.main_tab_home).performClick();
        assertTrue(shownTab(main) instanceof HomeFragmentV2);
    }

    @Test
    public void operationDialogImageOpensItsLink() {
        // This popup reply replaces the error reply from @Before, so the dialog gets an image and
        // a jumpUrl.
        backend.reply("zzggoodslogic/getPopupOpts", "{\"width\":\"300\",\"height\":\"400\",\"image\":"
                + "\"https://img.market.example/op.png\",\"jumpUrl\":\"check://jump/core/categoryList/jump\",\"alterId\":\"a1\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog only appears after the popup reply comes back, so the test polls until it is
        // showing.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Anything started during startup is cleared, so the next intent read is the one from the
        // image click.
        shadowOf(app).clearNextStartedActivities();

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_top_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
        // The main screen still holds its fragments after opening the link.
        assertTrue(main.getSupportFragmentManager().getFragments().size() > 0);
    }

    @Test
    public void prefetchesTheSplashData() {
        // The cached entry is removed first, so the wait below passes only on a fresh write.
        KVCache.getInstance().remove("launch_data");
        long now = System.currentTimeMillis();
        // The entry is valid from now until 60000 ms later. For example, with now at 1000 the
        // window is 1000 to 61000, so the entry is current when the prefetch handles it.
        backend.reply("zzggoodslogic/getLaunchOperation", "{\"launchImageArr\":[{\"imageUrl\":\"https://img.market.example/s.png\","
                + "\"optId\":\"o2\",\"beginTime\":\"" + now + "\",\"endTime\":\"" + (now + 60_000) + "\"}]}");

        Robolectric.buildActivity(MainActivity.class).setup();

        TestApp.waitFor(() -> KVCache.getInstance().getObject("launch_data", LaunchDataVo.class) != null);
        LaunchDataVo cached = KVCache.getInstance().getObject("launch_data", LaunchDataVo.class);
        assertEquals("o2", cached.getLaunchImageArr().get(0).getOptId());
    }
}
