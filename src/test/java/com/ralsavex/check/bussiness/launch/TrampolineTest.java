/*
 * Robolectric tests of how DoPushAndWebStartActivity routes a link or a push click, depending on
 * the app's state. Before each test the static MainActivity.running flag and the login are reset.
 * A test may build a main screen, then startedBy() launches the trampoline and returns the intent
 * it started. On a cold start a link goes to LaunchActivity with its URL kept. After a main screen
 * was built and destroyed, it goes to MainActivity, which then opens the target. With the main
 * screen up, the target opens directly, or login comes first when the link asks for it. A
 * broadcast push click is traced from the receiver to the trampoline and on to its page.
 */
package com.ralsavex.check.bussiness.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import com.dortefen.ralsavex.push.ZZPushReceiver;
import com.dortefen.ralsavex.push.core.PushConstants;
import com.dortefen.ralsavex.push.core.ZZPushMessage;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.category.CategoryListActivity;
import com.ralsavex.check.bussiness.main.MainActivity;
import com.ralsavex.check.bussiness.search.SearchActivity;
import com.ralsavex.check.common.push.PushVoV2;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.login.vo.UserLoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links and push clicks: DoPushAndWebStartActivity on a cold app (launch screen first), on an app
 * without its main screen (main screen, which then opens the target) and with the main screen up
 * (WebStartHelper / PushClickHelper open the target); XiaomiPushReceiver turning a message into it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class TrampolineTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        MainActivity.running = false;  // static: a main screen of an earlier test is no longer up
        UserLoginInfo.getInstance().removeUserInfo(false);  // nor its login
    }

    /**
     * A browsable VIEW intent, the form a link tapped outside the app arrives in.
     */
    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /**
     * Idles the main looper so work the trampoline posted runs before the started intent is read;
     * fails if nothing was started.
     */
    private Intent startedBy(Intent intent) {
        Robolectric.buildActivity(DoPushAndWebStartActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Clears the started activities so startedBy reads only what the trampoline starts, not what
     * the main screen started on setup.
     */
    private ActivityController<MainActivity> mainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    @Test
    public void coldLinkGoesThroughTheLaunchScreen() {
        Intent next = startedBy(link("check://jump/core/categoryList/jump?from=sms"));

        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // The link's URL must survive the hop as the intent's data.
        assertEquals("check://jump/core/categoryList/jump?from=sms", next.getDataString());
    }

    @Test
    public void linkWithoutMainScreenOpensItThenTheTarget() {
        mainScreen().pause().stop().destroy();

        Intent next = startedBy(link("check://jump/core/categoryList/jump?from=sms"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Builds MainActivity from the forwarded intent; on setup it must start the category page
        // itself.
        Robolectric.buildActivity(MainActivity.class, next).setup();

        assertEquals(CategoryListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkThatNeedsLoginOpensLoginFirst() {
        mainScreen();

        Intent next = startedBy(link("check://jump/core/categoryList/jump?isLogin=1"));

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void linkThatNeedsLoginOpensItsPageAfterLogin() {
        mainScreen();
        Intent login = startedBy(link("check://jump/core/categoryList/jump?isLogin=1"));
        Parcel parcel = Parcel.obtain();  // the system hands the intent over as a parcel
        login.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start.
        parcel.setDataPosition(0);
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();

        // Logging in and then finishing the login page must open the page the link asked for.
        UserLoginInfo.getInstance().setPPU("PPU1");
        UserLoginInfo.getInstance().setIsAuthorized(true);
        page.finish();

        assertEquals(CategoryListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushClickBecomesItsPage() {
        mainScreen();
        // A click broadcast to this package, carrying a message whose content holds the target url
        // and whose source is order.
        Intent click = new Intent(PushConstants.ACTION).setPackage(app.getPackageName())
                .putExtra(ZZPushReceiver.EXTRA_EVENT, "click")
                .putExtra(ZZPushReceiver.EXTRA_MESSAGE, new ZZPushMessage(
                        "{\"content\":{\"k\":\"k1\",\"v\":\"v1\",\"url\":\"check://jump/core/search/jump\"}}", "order", 4));
        app.sendBroadcast(click);
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver does not open the page itself; it starts the trampoline with a PushVoV2
        // under PUSH_VO_KEY.
        Intent trampoline = shadowOf(app).getNextStartedActivity();
        assertEquals(DoPushAndWebStartActivity.class.getName(), trampoline.getComponent().getClassName());
        PushVoV2 push = trampoline.getParcelableExtra("PUSH_VO_KEY");
        assertEquals("order", push.getPushSource());
        // Running that intent through the trampoline reaches the search page named in the message
        // url.
        assertEquals(SearchActivity.class.getName(), startedBy(trampoline).getComponent().getClassName());
    }

    @Test
    public void pushToAnUnknownPageFallsBackToTheHomeTab() {
        mainScreen();
        PushVoV2 push = new PushVoV2();
        push.setUrl("check://jump/core/noSuchPage/jump");
        // No action and no data, only the push extra.
        Intent intent = new Intent().putExtra("PUSH_VO_KEY", push);

        Intent next = startedBy(intent);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A URL no page matches falls back to MainActivity with tabId 0.
        assertEquals("0", next.getStringExtra("tabId"));
    }
}
