/*
 * Drives the UGC post form through the picture picker, the picture upload, the topic and SPU
 * pickers, and the create and edit requests. The pickers are never really opened: each test takes
 * the started intent and answers it with receiveResult. The pictures are real JPEG files written
 * to the cache folder. Every test starts logged in with the picture store answering. addPictures
 * waits until each picture's upload has ended, whether completed or failed, so later steps see a
 * settled form. Requests are checked afterwards through the fields BackendStub recorded.
 */
package com.ralsavex.check.bussiness.ugc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.ugc.publish.fragment.UGCPublishFragment;
import com.ralsavex.check.bussiness.ugc.publish.vo.ImageInfo;
import com.ralsavex.check.bussiness.ugc.topic.vo.Topic;
import com.ralsavex.uilib.vo.ImageViewVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import stubs.backend.BackendStub;

import static com.ralsavex.check.bussiness.goods.GoodsPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UGC post (ugc/publish): pictures through the picker and the upload, topic and SPU pickers, create and edit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UgcPublishTest {

    private final BackendStub backend = TestApp.backend();

    @Before
    public void session() {
        // Each test starts logged in. The picture store reply set next is the one
        // aFailedPictureAsksToUploadItAgain removes and then writes back.
        logIn();
        backend.write("", "https://pic.store.example/p/ugc1.jpg"); // the picture store answers with the URL
    }

    /**
     * Writes each name as a 40 by 30 JPEG in the cache folder, then wraps the paths, each with
     * ratio "4:3", in the picker's result under dataListWithData. The 40 px width is what
     * createTheme later sends as coverWidth.
     */
    private static Intent picked(String... paths) throws IOException {
        ArrayList<ImageViewVo> vos = new ArrayList<>();
        for (String name : paths) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            vos.add(ImageViewVo.newInstance(file.getPath(), "4:3"));
        }
        return new Intent().putParcelableArrayListExtra("dataListWithData", vos);
    }

    /** Where the view's top is on screen. */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // getLocationOnScreen fills x at index 0 and y at index 1, so this is the top edge in
        // screen pixels.
        return at[1];
    }

    /** Taps the picture strip's add cell, and answers the picker with the given local pictures. */
    private static void addPictures(Activity page, String... names) throws IOException {
        RecyclerView strip = page.findViewById(R.id.ae4);
        // The add cell is the strip's last item, and scrolling to it first makes sure it is laid
        // out so that row can find it.
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        row(strip, strip.getAdapter().getItemCount() - 1).performClick();
        Intent picker = nextStarted();
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, picked(names));
        // The form is taken to be the page's first fragment.
        UGCPublishFragment form = (UGCPublishFragment) ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        TestApp.waitFor(() -> {
            // The check passes only when no picture is still uploading, and an empty image list
            // passes at once.
            for (ImageInfo image : form.getImages()) {
                if (!image.isUploadCompleted() && !image.isUploadError()) return false;
            }
            return true;
        });
    }

    @Test
    public void createsAPostWithPictureTopicAndSpu() throws IOException {
        // Because getBaseSpuInfo fails at first, the SPU area shows its retry control.
        backend.replyError("zzggoodslogic/getBaseSpuInfo", 1, "busy"); // the goods fail first
        backend.reply("zzgsociallogic/createTheme", "{\"isSuccess\":true}");
        Activity page = open("check://jump/ugc/publish/jump?from=home");
        addPictures(page, "ugc-a.jpg");

        // adt opens the topic picker; its answer carries Topic t9, whose title must then show
        // inside ae2.
        page.findViewById(R.id.adt).performClick();
        Intent topics = nextStarted();
        Topic topic = new Topic();
        topic.setTopicId("t9");
        topic.setTitle("Daily fit");
        shadowOf(page).receiveResult(topics, Activity.RESULT_OK, new Intent().putExtra("topic", topic));
        assertTrue(text(page.findViewById(R.id.ae2), "Daily fit") != null);

        page.findViewById(R.id.adq).performClick();
        // adq opens the SPU chooser, which is answered with spuId 31; the first load of that SPU
        // hits the failing reply.
        shadowOf(page).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("spuId", "31"));
        TestApp.waitFor(() -> page.findViewById(R.id.adx).isShown());
        TextView retry = text(page.findViewById(R.id.adw), "加载失败，点击重试"); // the retry says what a tap does
        assertTrue(retry != null && retry.getId() == R.id.adx);
        backend.reply("zzggoodslogic/getBaseSpuInfo", "{\"spuId\":\"31\",\"title\":\"Dunk Low\",\"spuNo\":\"DD1391\"}");
        // Counts requests before the retry, so that only the requests sent after the tap are
        // searched.
        int asked = backend.requests().size();
        retry.performClick(); // a tap asks for the goods again
        TestApp.waitFor(() -> text(page.getWindow().getDecorView(), "Dunk Low") != null);
        assertTrue(backend.requests().subList(asked, backend.requests().size()).stream().anyMatch(r -> r.path.endsWith("zzggoodslogic/getBaseSpuInfo")));

        ((EditText) page.findViewById(R.id.ae3)).setText("My dunks");
        ((EditText) page.findViewById(R.id.ado)).setText("Worn twice");
        page.onBackPressed(); // with text typed, back asks first, at a readable width; "我再想想" keeps the page
        TextView title = text(dialog(), "提示"), stay = text(dialog(), "我再想想");
        // Each text must have a nonzero width, so a dialog squeezed to nothing fails here, and the
        // title must sit above the stay button.
        assertTrue(title.getWidth() > 0 && text(dialog(), "确认退出发布吗").getWidth() > 0 && stay.getWidth() > 0);
        assertTrue(top(title) < top(stay));
        stay.performClick();
        // After "我再想想" the dialog is gone and the page stays open, so the post can still be sent.
        assertTrue(dialog() == null && !page.isFinishing());
        // ae6 sends the post.
        page.findViewById(R.id.ae6).performClick();
        TestApp.waitFor(() -> backend.last("zzgsociallogic/createTheme") != null);
        BackendStub.Received sent = backend.last("zzgsociallogic/createTheme");
        assertEquals("My dunks", sent.fields.get("title"));
        assertEquals("31", sent.fields.get("spuId"));
        // channelIds carries the id of topic t9 that came back from the topic picker.
        assertEquals("t9", sent.fields.get("channelIds"));
        // The post carries only the file name from the store's answer: the URL ending in ugc1.jpg
        // gives mediaUrls "ugc1.jpg".
        assertEquals("ugc1.jpg", sent.fields.get("mediaUrls"));
        // Equals the 40 px width of the bitmap that picked() wrote.
        assertEquals("40", sent.fields.get("coverWidth"));
        TestApp.waitFor(page::isFinishing);
    }

    @Test
    public void aFailedPictureAsksToUploadItAgain() throws IOException {
        new File(backend.dataDir(), ".json").delete(); // the picture store does not answer
        Activity page = open("check://jump/ugc/publish/jump?from=home");
        addPictures(page, "ugc-c.jpg");
        // With the upload failed, sending shows a dialog that asks to upload again instead of
        // posting.
        page.findViewById(R.id.ae6).performClick();
        TextView title = text(dialog(), "图片上传失败"), again = text(dialog(), "重新上传");
        assertTrue(title.getWidth() > 0 && again.getWidth() > 0 && top(title) < top(again));
        // The dialog's card must be more than half the dialog's width.
        assertTrue(((View) title.getParent()).getWidth() * 2 > dialog().getWidth()); // a readable card, not as narrow as its title
        // The store answers again before the retry, so this upload can complete.
        backend.write("", "https://pic.store.example/p/ugc1.jpg");
        again.performClick();
        // The newest dialog after the retry tap is taken as the progress card.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(progress.getWindow().getAttributes().width * 2 > page.getWindow().getDecorView().getWidth()); // the progress card can be read
        UGCPublishFragment form = (UGCPublishFragment) ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        TestApp.waitFor(() -> form.getImages().get(0).isUploadCompleted());
    }

    @Test
    public void editLoadsThePostAndSendsTheUpdate() throws IOException {
        // The edit reply gives a title, text, SPU 31, a single topic t2 and one existing picture
        // URL.
        backend.reply("zzgsociallogic/getTheme", "{\"title\":\"Old title\",\"content\":\"Old text\",\"spuId\":\"31\","
                + "\"channelVOs\":[{\"id\":\"t2\",\"name\":\"Kicks\"}],\"mediaUrls\":[\"https://pic.store.example/p/old.jpg\"]}");
        backend.reply("zzggoodslogic/getBaseSpuInfo", "{\"spuId\":\"31\",\"title\":\"Dunk Low\"}");
        backend.reply("zzgsociallogic/updateTheme", "{\"isSuccess\":true}");
        // ugcId=u5 puts the form in edit mode: it loads the post with getTheme for id u5, and
        // sending later uses updateTheme instead of createTheme.
        Activity page = open("check://jump/ugc/publish/jump?ugcId=u5");
        TestApp.waitFor(() -> "Old title".equals(((EditText) page.findViewById(R.id.ae3)).getText().toString()));
        assertEquals("u5", backend.last("zzgsociallogic/getTheme").fields.get("id"));
        assertTrue(text(page.findViewById(R.id.ae2), "Kicks") != null);

        addPictures(page, "ugc-b.jpg");
        page.findViewById(R.id.ae6).performClick();
        TestApp.waitFor(() -> backend.last("zzgsociallogic/updateTheme") != null);
        BackendStub.Received sent = backend.last("zzgsociallogic/updateTheme");
        assertEquals("u5", sent.fields.get("id"));
        // The title loaded from the post and its topic t2 are sent unchanged, together with the id
        // u5.
        assertEquals("Old title", sent.fields.get("title"));
        assertEquals("t2", sent.fields.get("channelIds"));
        TestApp.waitFor(page::isFinishing);
    }
}
