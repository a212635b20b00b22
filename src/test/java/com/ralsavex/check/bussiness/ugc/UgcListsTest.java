/*
 * Opens the topic list in its two modes and the praise message list, answering each backend call
 * through BackendStub. The topic list's type query decides what a row click does. With type=0 the
 * click returns the topic to the caller and finishes the page. With type=1 it starts the topic's
 * jumpUrl and keeps the page open. The praise test needs a logged-in user, checks the paging
 * params and the read mark sent on load, and then swipes a row left to reach its delete control.
 */
package com.ralsavex.check.bussiness.ugc;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.ugc.topic.vo.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

import static com.ralsavex.check.bussiness.goods.GoodsPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UGC lists: topics (picker and browse) and the praise/comment messages with swipe-to-delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UgcListsTest {

    private final BackendStub backend = TestApp.backend();

    private void replyTopics() {
        // A single topic t1, whose jumpUrl carries keyword=fit, is shared by both topic tests.
        backend.reply("zzgsociallogic/listChannel", "[{\"id\":\"t1\",\"name\":\"Daily fit\",\"jumpUrl\":"
                + "\"check://jump/core/search/jump?keyword=fit\",\"countInfo\":{\"themeCount\":\"8\"}}]");
    }

    @Test
    public void topicPickerReturnsTheTopic() {
        replyTopics();
        Activity page = open("check://jump/ugc/topicList/jump?type=0");
        RecyclerView list = page.findViewById(R.id.wq);
        TestApp.waitFor(() -> listText(list, "Daily fit") != null);
        row(list, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The picked topic travels as a Parcelable under "topic" and keeps its id t1.
        assertEquals("t1", ((Topic) shadowOf(page).getResultIntent().getParcelableExtra("topic")).getTopicId());
    }

    @Test
    public void browsingATopicOpensItsLink() {
        replyTopics();
        Activity page = open("check://jump/ugc/topicList/jump?type=1");
        RecyclerView list = page.findViewById(R.id.wq);
        TestApp.waitFor(() -> listText(list, "Daily fit") != null);
        row(list, 0).performClick();
        Intent next = nextStarted();
        // The keyword query value of the jumpUrl arrives as the keyword extra of the started page.
        assertEquals("fit", next.getStringExtra("keyword"));
        assertTrue(!page.isFinishing());
    }

    @Test
    public void praiseListLoadsMarksReadAndSwipeDeletes() {
        logIn();
        backend.reply("zzgsociallogic/praiseList", "{\"offset\":\"1\",\"praiseList\":[{\"praiseId\":\"p1\","
                + "\"praiserName\":\"bob\",\"templetContent\":\"liked your post\",\"readFlag\":\"0\"}]}");
        backend.reply("zzgsociallogic/setPraiseRead", "{}");
        backend.reply("zzgsociallogic/delPraise", "{\"msg\":\"ok\"}");
        Activity page = open("check://jump/ugc/commentList/jump?type=2");
        RecyclerView list = page.findViewById(R.id.a3t);
        TestApp.waitFor(() -> listText(list, "bob") != null);
        // The list request sends its fields as one JSON string under params, which is checked by
        // substring. The first load asks for offset 0 with 10 items per page, whatever offset the
        // reply gives.
        String params = backend.last("zzgsociallogic/praiseList").fields.get("params");
        assertTrue(params, params.contains("\"type\":\"2\"") && params.contains("\"pageSize\":\"10\"") && params.contains("\"offset\":\"0\""));
        // Opening the list also sends setPraiseRead for the same type 2.
        TestApp.waitFor(() -> backend.last("zzgsociallogic/setPraiseRead") != null);
        assertEquals("2", backend.last("zzgsociallogic/setPraiseRead").fields.get("type"));

        View item = row(list, 0);
        swipeLeft(item);
        // Clicking gw after the swipe sends delPraise with the row's praiseId p1, and the name
        // then disappears from the whole window.
        item.findViewById(R.id.gw).performClick();
        TestApp.waitFor(() -> backend.last("zzgsociallogic/delPraise") != null);
        assertEquals("p1", backend.last("zzgsociallogic/delPraise").fields.get("praiseId"));
        TestApp.waitFor(() -> text(page.getWindow().getDecorView(), "bob") == null);
    }

    private static void swipeLeft(View item) {
        // A single gesture runs from the right edge to the left at mid height, with events 16 ms
        // apart: DOWN at width minus 10, MOVEs at 70% and 40%, and UP at x 10. For a 300 px row
        // the points are 290, 210, 120 and 10.
        long t = SystemClock.uptimeMillis();
        float y = item.getHeight() / 2f;
        float[] xs = {item.getWidth() - 10f, item.getWidth() * 0.7f, item.getWidth() * 0.4f, 10f};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, xs[i], y, 0);
            item.dispatchTouchEvent(e);
            e.recycle();
        }
        // Half a second of idle lets the row settle after the gesture, before its gw view is
        // clicked.
        idleFor(500);
    }
}
