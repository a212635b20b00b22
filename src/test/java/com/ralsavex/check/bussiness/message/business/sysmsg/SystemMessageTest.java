/*
 * Drives the system-message page end to end under Robolectric, against an in-process IM server
 * stub. Each test seeds the stub with messages for some group ids, logs in through the app's login
 * event, opens the page by router URL and then polls the rendered list. setUp points AppConfig's
 * IM host and port at the stub. tearDown destroys any page still alive, logs the IM socket out,
 * waits until the stub holds no connections, and only then clears the session and stops the stub.
 * That leaves the next test with no live socket or user.
 */
package com.ralsavex.check.bussiness.message.business.sysmsg;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.event.LoginSuccessEvent;
import com.ralsavex.im.module.data.pb.CZZGetPassSysMsgReq;
import com.ralsavex.im.module.data.pb.CZZResetContactUnreadCountReq;
import com.ralsavex.im.sdk.core.UnreadStore;
import com.ralsavex.im.sdk.core.model.UserInfo;
import com.ralsavex.im.sdk.db.ImDbManager;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.im.ImServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System messages (core/systemMessage?groupId=...): the group's messages, newest first, marked read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SystemMessageTest {

    /**
     * A fresh stub for every test: started in setUp, stopped last in tearDown.
     */
    private ImServerStub server;
    /**
     * Set by open. One test destroys the page itself so it can read what was stored on destroy, so
     * tearDown destroys it only while it is still alive.
     */
    private ActivityController<SystemMessageActivity> page;

    /**
     * Builds the stored message body as JSON wrapped in msg/v. The routerUrl key is added only
     * when it is non-null, so null gives a message with no click target. The title goes in
     * unescaped, so callers pass plain words without quotes or backslashes.
     */
    private static String xml(String title, String routerUrl) {
        return "<msg tid=\"zz001\"><v>{\"subTitle\":\"" + title + "\",\"subContent\":\"c\",\"subType\":0"
                + (routerUrl == null ? "" : ",\"routerUrl\":\"" + routerUrl + "\"") + "}</v></msg>";
    }

    @Before
    public void setUp() throws Exception {
        server = ImServerStub.start();
        AppConfig.DEBUG = true;
        // Host and port are set before any login, so the socket opened later connects to the stub.
        AppConfig.imIp = server.host();
        AppConfig.imPort = server.port();
    }

    @After
    public void tearDown() throws Exception {
        // page is null when a test never opened one.
        if (page != null && !page.get().isDestroyed()) {
            page.pause().stop().destroy();
        }
        // Logout comes first and the wait for zero connections comes before the session is
        // cleared, so no socket from this test outlives it.
        UnreadStore.getLoginProxy().logout();
        TestApp.waitFor(() -> server.connections() == 0);
        LoginSession.getInstance().removeUserInfo(true);
        AppConfig.DEBUG = false;
        server.stop();
    }

    /**
     * Mimics a finished app login: the session gets PPU "ppu-<uid>", the uid and the authorized
     * flag, then LoginSuccessEvent with state 1 is posted. The method blocks until the IM user
     * reports logged in, so callers seed the stub beforehand.
     */
    private void logIn(String uid) {
        LoginSession.getInstance().setPPU("ppu-" + uid);
        LoginSession.getInstance().setUID(uid);
        LoginSession.getInstance().setIsAuthorized(true);
        LoginSuccessEvent event = new LoginSuccessEvent();
        event.setState(1);
        EventBusHelper.post(event);
        TestApp.waitFor(() -> UserInfo.getInstance().isLoggedIn());
    }

    private ActivityController<SystemMessageActivity> open(long groupId) {
        // A bare host activity exists only to launch the route; the intent the router starts is
        // replayed into the real page, so the page's extras are exactly what the router produced.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl("check://jump/core/systemMessage/jump?groupId=" + groupId).startFrom(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(SystemMessageActivity.class, intent).setup();
        return page;
    }

    private static int rows(HeaderFooterRecyclerView list) {
        // Counts the wrapped adapter, leaving out header and footer views.
        return list.getWrappedAdapter().getItemCount();
    }

    private static String title(RecyclerView list, int position) {
        // View holders exist only for laid-out positions, so the list is measured and laid out at
        // 1000x2000 first; otherwise findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.adg))
                .getText().toString();
    }

    @Test
    public void listsTheGroupNewestFirstAndMarksItRead() {
        // Times are relative to now: "Older" is 60 s back and "Newer" 1 s back. Group 303's
        // message must not show in group 300's list.
        long now = System.currentTimeMillis();
        server.addSystemMessage(300L, 11L, now - 60_000, xml("Older", null), 1);
        server.addSystemMessage(300L, 12L, now - 1_000, xml("Newer", null), 1);
        server.addSystemMessage(303L, 21L, now, xml("Other group", null), 1);
        server.setUnread(300L, 2);
        logIn("3001");
        // Waiting for the unread count of 2 before opening means a later drop to 0 can only come
        // from the page.
        TestApp.waitFor(() -> UnreadStore.getUnreadCountProxy().getUnreadCount(300L) == 2);

        open(300L);
        HeaderFooterRecyclerView list = page.get().findViewById(R.id.mv);

        TestApp.waitFor(() -> rows(list) == 2);
        assertEquals("Newer", title(list, 0));
        assertEquals("Older", title(list, 1));
        ImageView unreadDot = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rm);
        assertTrue(unreadDot.isShown() && unreadDot.getWidth() > 0 && unreadDot.getDrawable() != null);
        // The first page request asks from Long.MAX_VALUE, meaning from the newest message down.
        assertEquals(Long.MAX_VALUE, (long) ((CZZGetPassSysMsgReq) server.last("get_pass_sys_msg").body).time);
        TestApp.waitFor(() -> server.unread(300L) == 0);
        assertEquals(2, (int) ((CZZResetContactUnreadCountReq) server.last("reset_contact_unread").body).read_status);
        assertEquals(0, UnreadStore.getUnreadCountProxy().getUnreadCount(300L));

        page.pause().stop().destroy();
        // Only after the page is destroyed is message 11 expected with read status 0 in the local
        // database.
        assertEquals(0, (int) ImDbManager.getInstance().getSystemMessageVoDao().load(11L).getReadStatus());
    }

    @Test
    public void clickingAMessageWithARouterUrlOpensItAndMarksItRead() {
        // A routerUrl gives this message a target, so tapping its row should navigate.
        server.addSystemMessage(303L, 41L, System.currentTimeMillis(), xml("Shipped", "check://jump/core/messageCenter/jump"), 1);
        logIn("3002");
        SystemMessageActivity activity = open(303L).get();
        HeaderFooterRecyclerView list = activity.findViewById(R.id.mv);
        TestApp.waitFor(() -> rows(list) == 1);
        assertEquals("Shipped", title(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralsavex.check.bussiness.message.business.msgcenter.MessageCenterActivity",
                next.getComponent().getClassName());
        assertEquals(0, (int) ImDbManager.getInstance().getSystemMessageVoDao().load(41L).getReadStatus());
    }

    @Test
    public void aFailedFirstPageShowsTheErrorStateAndRetryReloads() {
        // The stub answers the list request with an error code, which must put the placeholder in
        // ERROR.
        server.setCode("get_pass_sys_msg", 500001);
        logIn("3003");
        SystemMessageActivity activity = open(300L).get();
        // The placeholder layout is the list's parent view.
        IPlaceHolderLayout placeHolder = (IPlaceHolderLayout) activity.findViewById(R.id.mu).getParent();
        TestApp.waitFor(() -> placeHolder.getState() == IPlaceHolderLayout.State.ERROR);

        // The stub recovers and gets a message before the retry tap, so a retry that reloads ends
        // in SUCCESS with that row.
        server.setCode("get_pass_sys_msg", ImServerStub.OK);
        server.addSystemMessage(300L, 51L, System.currentTimeMillis(), xml("Back again", null), 1);
        placeHolder.findViewById(R.id.text).performClick();

        TestApp.waitFor(() -> placeHolder.getState() == IPlaceHolderLayout.State.SUCCESS);
        assertEquals("Back again", title(activity.findViewById(R.id.mv), 0));
    }

    @Test
    public void aPushedMessageOfTheGroupGoesOnTop() throws Exception {
        long now = System.currentTimeMillis();
        server.addSystemMessage(300L, 61L, now - 60_000, xml("First", null), 1);
        logIn("3004");
        HeaderFooterRecyclerView list = open(300L).get().findViewById(R.id.mv);
        TestApp.waitFor(() -> rows(list) == 1);

        // The other group's push is sent first. Had it been inserted, two rows would appear before
        // "Pushed" arrives and the order checks would fail.
        server.pushSystemMessage(303L, 62L, now, xml("Other group", null));
        server.pushSystemMessage(300L, 63L, now, xml("Pushed", null));

        TestApp.waitFor(() -> rows(list) == 2);
        assertEquals("Pushed", title(list, 0));
        assertEquals("First", title(list, 1));
    }
}
