/*
 * Drives the appraisal publish page end to end against a stubbed backend. setUp logs in, grants
 * camera and storage permissions, and stubs a page model with two required templates (t1 front, t2
 * back) and one optional template (o1 box). open() starts the page for spu-9 and waits for its
 * title. shoot() fills one section's slots through a camera result and waits for their uploads,
 * and the tests then submit and read the createIdentifyOrder request that was sent. As the tests
 * use them, row 0 is the SPU card, row 1 the description, row 2 the required slots and row 3 the
 * optional slot.
 */
package com.ralsavex.checkidentify.pictureappraise;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureListVo;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;
import com.ralsavex.checkidentify.pictureappraise.vo.PictureUrlsVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import stubs.backend.BackendStub;

import static com.ralsavex.checkidentify.IdentifyPages.*;
import static com.ralsavex.modulecheckpublish.PublishPages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** core/identifyPublish: SPU card, description, template pictures shot and uploaded, the order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PicAppraisePublishTest {

    /**
     * Replies set in setUp and the tests, and requests read back by the tests, all go through this
     * one stub from TestApp.
     */
    private final BackendStub backend = TestApp.backend();

    @Before
    public void setUp() {
        logIn();
        // Granted before any test opens the page, because shoot() expects a tap on a slot to start
        // the camera screen directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The required list holds two templates, so shooting section 2 must hand exactly two slots
        // to the camera; the optional list holds one, so section 3 hands one.
        backend.reply("zzgopelogic/getSpuModelPage", "{\"title\":\"Appraise\",\"defaultContent\":\"say more\",\"guideUrl\":\"check://jump/core/web/jump?url=g\","
                + "\"SPUInfo\":{\"spuName\":\"Bag X\",\"itemNumber\":\"N-1\"},\"morePhotosLimit\":3,\"optionalMorePhotosLimit\":2,"
                + "\"spuModelList\":[{\"templateId\":\"t1\",\"desc\":\"front\"},{\"templateId\":\"t2\",\"desc\":\"back\"}],"
                + "\"optionalSpuModelList\":[{\"templateId\":\"o1\",\"desc\":\"box\"}]}");
    }

    private FragmentActivity open() {
        FragmentActivity page = start(route("check://jump/core/identifyPublish/jump?spuId=spu-9"));
        // Waiting for the "Appraise" title ties readiness to the stubbed getSpuModelPage reply, so
        // later lookups run against the loaded model and not an empty list.
        waitFor(() -> "Appraise".contentEquals(((TextView) page.findViewById(R.id.tv_title)).getText()));
        return page;
    }

    /**
     * Returns the camera's slots after it has set their file paths in the order of names and
     * waited for each one to get a remote name; the number of names must equal the number of slots
     * the page passes to the camera, for example two for section 2 and one for section 3.
     */
    private ArrayList<UploadPictureVo> shoot(FragmentActivity page, int section, String... names) {
        RecyclerView sections = page.findViewById(R.id.recycler_view);
        row(sections, section);
        idle();
        // The section row is fetched again after idle() instead of being reused, so the inner slot
        // list is read from the row as it stands once pending work has run.
        RecyclerView slots = row(sections, section).findViewById(R.id.fragment_selected_pic_show_layout);
        View slot = row(slots, 0);
        TextView name = slot.findViewById(R.id.tv_model_name);
        assertTrue("slot name hidden", name.length() > 0 && name.isShown() && name.getHeight() > 0);
        View picture = slot.findViewById(R.id.show_selected_pic_sdv);
        assertTrue("empty picture hidden", picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
        // The add mark sits in the last row of the slot list, after every template slot.
        View add = row(slots, slots.getAdapter().getItemCount() - 1).findViewById(R.id.tv_add_pic_btn);
        assertTrue("add mark hidden", add.isShown() && add.getWidth() > 0 && add.getHeight() > 0 && ((ImageView) add).getDrawable() != null);
        tap(slot, picture); // a finger on the slot's picture
        Intent camera = nextStarted();
        // "0" is the position of the tapped slot, which is the first in the list.
        assertEquals("0", camera.getStringExtra("selectPicPosition"));
        // A copy of the slots the page sent to the camera; the test fills in local files and
        // returns them as if the camera had shot them.
        ArrayList<UploadPictureVo> shot = new ArrayList<>(((UploadPictureListVo) camera.getParcelableExtra("picData")).getUploadPictureVos());
        assertEquals(names.length, shot.size());
        for (int i = 0; i < names.length; i++) {
            shot.get(i).setFilePath(jpeg(names[i]));
        }
        // The edited list goes back under shootPhotoResult, so the page receives its own slots
        // with files attached and starts uploading them.
        shadowOf(page).receiveResult(camera, 111, new Intent().putParcelableArrayListExtra("shootPhotoResult", shot));
        // Uploads finish asynchronously; returning before every shot has a remote name would let a
        // test submit while pictures are still missing.
        waitFor(() -> shot.stream().allMatch(p -> !TextUtils.isEmpty(p.getRemoteUrlName())));
        return shot;
    }

    @Test
    public void shotTemplatePicturesAreUploadedAndTheOrderOpensItsDetail() {
        FragmentActivity page = open();
        RecyclerView sections = page.findViewById(R.id.recycler_view);
        // Row 0 is the SPU card, filled from SPUInfo: spuName here and itemNumber on the next
        // line.
        assertEquals("Bag X", ((TextView) row(sections, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("N-1", ((TextView) row(sections, 0).findViewById(R.id.tv_item_number)).getText().toString());
        ((EditText) row(sections, 1).findViewById(R.id.et_input_desc)).setText("from a shop");

        // Every upload in these tests resolves to this one URL, which is why pictureUrls must
        // contain it later.
        backend.write("", "https://pic.store.example/p/s.jpg");
        // each template slot opens the guided camera with its section's slots; its result is uploaded;
        // the optional slot (box) stays empty
        ArrayList<UploadPictureVo> shot = shoot(page, 2, "front.jpg", "back.jpg");
        // Slot order follows spuModelList, so index 1 is the back template.
        assertEquals("back", shot.get(1).getModelName());
        backend.reply("zzgopelogic/createIdentifyOrder", "{\"orderDetailUrl\":\"check://jump/order/detail/jump?orderId=o-5\"}");
        page.findViewById(R.id.tv_submit_appraise).performClick();
        waitFor(page::isFinishing);
        BackendStub.Received sent = backend.last("zzgopelogic/createIdentifyOrder");
        assertEquals("spu-9", sent.fields.get("spuId"));
        assertEquals("from a shop", sent.fields.get("content"));
        // The whole pictureUrls string is the failure message, so a failing run shows what was
        // sent.
        assertTrue(sent.fields.get("pictureUrls"), sent.fields.get("pictureUrls").contains("\"photoTemplateId\":\"t2\""));
        assertTrue(sent.fields.get("pictureUrls").contains("https://pic.store.example/p/s.jpg"));
        // Only t1 and t2 appear: the optional box slot was never shot, so it is left out of
        // pictureUrls.
        assertEquals("[t1, t2]", templateIds(sent));
        // o-5 comes from the query of the orderDetailUrl in the reply.
        assertEquals("o-5", nextStarted().getStringExtra("orderId"));
    }

    @Test
    public void anUploadedOptionalShotGoesAfterTheRequiredOnes() {
        FragmentActivity page = open();
        backend.write("", "https://pic.store.example/p/s.jpg");
        shoot(page, 2, "front.jpg", "back.jpg");
        shoot(page, 3, "box.jpg");
        backend.reply("zzgopelogic/createIdentifyOrder", "{\"orderDetailUrl\":\"check://jump/order/detail/jump?orderId=o-5\"}");
        page.findViewById(R.id.tv_submit_appraise).performClick();
        waitFor(page::isFinishing);
        // Required templates come first in spuModelList order, followed by the optional one: t1,
        // t2, o1.
        assertEquals("[t1, t2, o1]", templateIds(backend.last("zzgopelogic/createIdentifyOrder")));
    }

    @Test
    public void anEmptyOrderReplyLetsTheUserSubmitAgain() {
        FragmentActivity page = open();
        backend.write("", "https://pic.store.example/p/s.jpg");
        shoot(page, 2, "front.jpg", "back.jpg");
        // A literal null body stands for an order reply with no content.
        backend.reply("zzgopelogic/createIdentifyOrder", "null");
        // Captured before the click, so the wait below can tell the new request from any earlier
        // one by object identity.
        BackendStub.Received before = backend.last("zzgopelogic/createIdentifyOrder");
        page.findViewById(R.id.tv_submit_appraise).performClick();
        waitFor(() -> backend.last("zzgopelogic/createIdentifyOrder") != before);
        backend.reply("zzgopelogic/createIdentifyOrder", "{\"orderDetailUrl\":\"check://jump/order/detail/jump?orderId=o-5\"}");
        // waitFor re-runs the lambda, so the button is clicked on each poll until the page
        // finishes; isFinishing is checked only when performClick reports a handled click. This
        // proves the null reply did not lock the submit button.
        waitFor(() -> page.findViewById(R.id.tv_submit_appraise).performClick() && page.isFinishing());
    }

    /**
     * Parses pictureUrls as a PictureUrlsVo array and prints its photoTemplateIds in the order
     * they were sent through List.toString, for example "[t1, t2]".
     */
    private static String templateIds(BackendStub.Received sent) {
        return Arrays.stream(new Gson().fromJson(sent.fields.get("pictureUrls"), PictureUrlsVo[].class))
                .map(PictureUrlsVo::getPhotoTemplateId).collect(Collectors.toList()).toString();
    }

    @Test
    public void requiredShotsMissingKeepTheOrderBack() {
        // This model has one required template and no optional list, and no slot is shot before
        // submitting.
        backend.reply("zzgopelogic/getSpuModelPage", "{\"title\":\"Appraise\",\"SPUInfo\":{\"spuName\":\"Bag X\"},"
                + "\"spuModelList\":[{\"templateId\":\"t1\",\"desc\":\"front\"}]}");
        FragmentActivity page = open();
        idle();

        page.findViewById(R.id.tv_submit_appraise).performClick();

        // The toast says the pictures are incomplete and asks the user to finish shooting before
        // submitting.
        assertEquals("图片不全，请按要求拍完照片再提交～", toast());
        // Counts every recorded request, so not a single createIdentifyOrder call may have gone
        // out.
        assertEquals(0, backend.requests().stream().filter(r -> r.path.endsWith("createIdentifyOrder")).count());
    }
}
