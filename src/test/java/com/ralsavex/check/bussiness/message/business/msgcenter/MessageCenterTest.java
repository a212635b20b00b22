/*
 * Opens the message center through the router and checks its rows against a local IM server from
 * ImServerStub and a canned praise reply. setUp() starts the server, points AppConfig's IM host
 * and port at it and gives the praise reply. logIn() fills LoginSession, posts a LoginSuccessEvent
 * and waits until the IM client reports a login. open() builds the page from the router's intent.
 * tearDown() runs in reverse order: it ends the page, logs out of IM, waits for the server to see
 * no connections, clears the session and stops the server. row() and text() read one row's fields
 * by its group and position in the list R.id.mk.
 */
package com.ralsavex.check.bussiness.message.business.msgcenter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.message.business.sysmsg.SystemMessageActivity;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.event.LoginSuccessEvent;
import com.ralsavex.im.sdk.core.UnreadStore;
import com.ralsavex.im.sdk.core.model.UserInfo;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.im.ImServerStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Message center (core/messageCenter): latest system and transaction messages with unread counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MessageCenterTest {

    /**
     * A fresh server per test, started in setUp() and stopped in tearDown().
     */
    private ImServerStub server;
    /**
     * Set by open(). tearDown() only destroys the page when a test opened it.
     */
    private ActivityController<MessageCenterActivity> page;

    static String xml(String title) {
        // A system message body: a msg element with a fixed tid, and a JSON payload whose subTitle
        // is the title the row shows.
        return "<msg tid=\"zz001\"><v>{\"subTitle\":\"" + title + "\",\"subType\":0}</v></msg>";
    }

    @Before
    public void setUp() throws Exception {
        server = ImServerStub.start();
        // DEBUG is switched on together with the IM host and port. It is turned off again in
        // tearDown().
        AppConfig.DEBUG = true;
        AppConfig.imIp = server.host();
        AppConfig.imPort = server.port();
        TestApp.backend().reply("zzgsociallogic/praiseIndex",
                "{\"commentData\":{\"unreadCount\":\"2\",\"time\":\"0\",\"lastPraise\":\"Nice bag\"}}");
    }

    @After
    public void tearDown() throws Exception {
        if (page != null) {
            page.pause().stop().destroy();
        }
        UnreadStore.getLoginProxy().logout();
        // The wait for zero connections comes before the session is cleared and the server
        // stopped, so no connection from this test is left open.
        TestApp.waitFor(() -> server.connections() == 0);
        LoginSession.getInstance().removeUserInfo(true);
        AppConfig.DEBUG = false;
        server.stop();
    }

    private void logIn(String uid) {
        LoginSession.getInstance().setPPU("ppu-" + uid);
        LoginSession.getInstance().setUID(uid);
        LoginSession.getInstance().setIsAuthorized(true);
        LoginSuccessEvent event = new LoginSuccessEvent();
        event.setState(1);
        // State 1 on the posted event stands for a completed login. The wait below covers the IM
        // login, which finishes off the calling thread.
        EventBusHelper.post(event);
        TestApp.waitFor(() -> UserInfo.getInstance().isLoggedIn());
    }

    private Activity open() {
        // A plain Activity serves only as the context the router starts from. Its shadow then
        // returns the intent built for messageCenter.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl("check://jump/core/messageCenter/jump").startFrom(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup();
        return page.get();
    }

    /** The row of the list: group g, item i. */
    private static View row(Activity page, int g, int i) {
        // The list R.id.mk holds one ViewGroup per group, and each group holds its rows in order.
        return ((ViewGroup) ((ViewGroup) page.findViewById(R.id.mk)).getChildAt(g)).getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLatestMessagesUnreadCountsAndOpensTheSystemMessages() {
        long now = System.currentTimeMillis();
        // Group 300 has 3 unread and group 303 has 1. The rows should show these counts as "3" and
        // "1".
        server.setUnread(300L, 3);
        server.setUnread(303L, 1);
        server.addSystemMessage(300L, 11L, now - 5000, xml("Welcome"), 1);
        server.addSystemMessage(303L, 21L, now - 4000, xml("Order shipped"), 1);
        logIn("2001");
        // The counts must have arrived before the page opens, so the page reads them on its first
        // load.
        TestApp.waitFor(() -> UnreadStore.getUnreadCountProxy().getUnreadCount(300L) == 3);

        Activity page = open();

        TestApp.waitFor(() -> text(row(page, 0, 0), R.id.msg_center_item_content).equals("Welcome")
                && text(row(page, 0, 1), R.id.msg_center_item_content).equals("Order shipped"));
        assertEquals("3", text(row(page, 0, 0), R.id.msg_center_item_unread));
        assertEquals("1", text(row(page, 0, 1), R.id.msg_center_item_unread));
        TestApp.waitFor(() -> text(row(page, 1, 0), R.id.msg_center_item_content).equals("Nice bag"));
        assertEquals("2", text(row(page, 1, 0), R.id.msg_center_item_unread));
        // Notifications are on by default in Robolectric, so the tip R.id.xv stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.xv).getVisibility());

        row(page, 0, 0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());
        // The group id is passed on as the string "300".
        assertEquals("300", next.getStringExtra("groupId"));
    }

    @Test
    public void aPushedSystemMessageUpdatesTheOpenMessageCenter() throws Exception {
        // Only group 303 has a message, so the first row, group 300, starts empty with its unread
        // badge hidden.
        server.addSystemMessage(303L, 22L, System.currentTimeMillis() - 4000, xml("Order shipped"), 0);
        logIn("2002");
        Activity page = open();
        // a reload asked for while the first load is out is dropped: wait for its last reply
        TestApp.waitFor(() -> text(row(page, 0, 1), R.id.msg_center_item_content).equals("Order shipped"));
        assertEquals(View.GONE, row(page, 0, 0).findViewById(R.id.msg_center_item_unread).getVisibility());

        server.pushSystemMessage(300L, 31L, System.currentTimeMillis(), xml("Price dropped"));

        TestApp.waitFor(() -> {
            // Each poll moves the main looper's clock on by 700 ms, so work posted there with a
            // delay can run before the row is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            return text(row(page, 0, 0), R.id.msg_center_item_content).equals("Price dropped");
        });
        // The one pushed message gives group 300 an unread count of 1.
        assertEquals("1", text(row(page, 0, 0), R.id.msg_center_item_unread));
    }

    @Test
    public void withNotificationsOffATipOpensTheSettingsAndStaysClosedOnceDismissed() {
        logIn("2003");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications turned off for the app, the tip is expected to be visible as soon as
        // the page opens.
        shadowOf(notifications).setNotificationsEnabled(false);
        Activity activity = open();
        View tip = activity.findViewById(R.id.xv);
        assertEquals(View.VISIBLE, tip.getVisibility());

        activity.findViewById(R.id.xy).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // R.id.xy opens the app's notification settings, with the package passed under the
        // APP_PACKAGE extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        activity.findViewById(R.id.xw).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        // Pausing and resuming the page must not show the tip again once R.id.xw has dismissed it.
        page.pause().resume();
        assertEquals(View.GONE, tip.getVisibility());
    }
}
