/*
 * Tests the upload strip fragment end to end against the BackendStub, whose reply at path "" each
 * test sets with write. strip hosts a new fragment in a fresh activity and hands it the pictures
 * and a callback, which starts their uploads. Each test then waits on the first picture's remote
 * URL name, which stays null until its upload has finished. uploads counts the requests to "/" in
 * the stub's log, and readable checks that a view is drawn at a usable size.
 */
package com.ralsavex.check.base.pictureselect;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.pictureselect.fragment.PictureShowAndUploadFragment;
import com.ralsavex.check.base.pictureselect.listener.SimpleSelectCallback;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture upload strip: each picture is POSTed to the picture store, its URL comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PictureUploadStripTest {

    private static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40x30 JPEG, so the file decodes as an image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private FragmentActivity host;

    private static int uploads(BackendStub store) {
        int n = 0;
        for (BackendStub.Received r : store.requests()) {
            // Each upload is logged at path "/"; other requests in the shared log are not counted.
            n += "/".equals(r.path) ? 1 : 0;
        }
        return n;
    }

    private PictureShowAndUploadFragment strip(SimpleSelectCallback callback, String... paths) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PictureShowAndUploadFragment fragment = PictureShowAndUploadFragment.newInstance(9, 100, 100);
        // commitNow adds the fragment synchronously, so its views exist before setupPresenter is
        // called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        List<UploadPictureVo> pictures = new ArrayList<>();
        for (String path : paths) {
            pictures.add(new UploadPictureVo(path));
        }
        // Handing over the pictures starts their uploads, so the stub's reply must be written
        // before strip is called.
        fragment.setupPresenter(pictures, callback);
        return fragment;
    }

    /** Shown at 24dp or more each way (a drawee with no size of its own shows 1 px). */
    private static boolean readable(View v) {
        float dp = v.getResources().getDisplayMetrics().density;
        // For example, at density 2 a view must be at least 48 px in each direction.
        return v.isShown() && v.getWidth() >= 24 * dp && v.getHeight() >= 24 * dp;
    }

    @Test
    public void uploadedUrlIsHandedOnAtSubmit() throws IOException {
        BackendStub store = TestApp.backend();
        // The reply body is the URL that becomes the picture's remote name.
        store.write("", "https://pic.store.example/p/1.jpg");
        AtomicReference<List<String>> urls = new AtomicReference<>();
        PictureShowAndUploadFragment fragment = strip(new SimpleSelectCallback() {
            @Override
            public void onUploadPathsChanged(List<String> pathList) {
                urls.set(pathList);
            }
        }, picture("up1.jpg"));

        UploadPictureVo picture = fragment.getUploadPresenter().getUploadPictureVos().get(0);
        // The upload runs off the main thread, and waitFor pumps the looper until its result is
        // applied.
        TestApp.waitFor(() -> picture.getRemoteUrlName() != null);
        assertTrue(fragment.canUpload());

        // The callback received the list of uploaded URLs, one per picture.
        assertEquals("[https://pic.store.example/p/1.jpg]", String.valueOf(urls.get()));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cells = host.findViewById(R.id.fragment_selected_pic_show_layout);
        // Child 0 is the picture cell and child 1 is the add-button cell.
        View shown = cells.getChildAt(0).findViewById(R.id.show_selected_pic_sdv);
        TextView add = cells.getChildAt(1).findViewById(R.id.tv_add_pic_btn);
        assertTrue(readable(shown));
        assertTrue(add.isShown() && add.getWidth() > 0 && add.getHeight() > 0 && add.length() > 0);
        BackendStub.Received sent = store.last("/");
        assertEquals("POST", sent.method);
        // The request carries the store folder in a pic-path header and the picture as a multipart
        // form body.
        assertEquals("/zhuanzh/", sent.headers.get("pic-path"));
        assertTrue(sent.headers.get("content-type").startsWith("multipart/form-data"));
        assertTrue(sent.body.length > 0);
    }

    @Test
    public void failedTemplatePictureIsRetriedThenBlocksSubmitWithTheFailDialog() throws IOException {
        BackendStub store = TestApp.backend();
        // With this reply body the upload fails and ends with an empty remote name.
        store.write("", "upload refused");
        // The request log is shared across tests in the JVM, so uploads are counted from this
        // starting point.
        int before = uploads(store);
        PictureShowAndUploadFragment fragment = strip(new SimpleSelectCallback() {
        }, picture("up2.jpg"));
        UploadPictureVo picture = fragment.getUploadPresenter().getUploadPictureVos().get(0);
        picture.setTemplateId("7"); // a required slot (front, label, ...)
        TestApp.waitFor(() -> picture.getRemoteUrlName() != null);

        // An empty name, not null, marks an upload that finished and failed.
        assertEquals("", picture.getRemoteUrlName());
        assertEquals(3, uploads(store) - before); // first try and two retries
        assertFalse(fragment.canUpload());
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment failDialog = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Keeps the last DialogFragment among the host's fragments, which is taken to be the
            // fail dialog.
            failDialog = f instanceof DialogFragment ? (DialogFragment) f : failDialog;
        }
        // The dialog lists the failed pictures, and the image in its first row must be readable.
        RecyclerView failed = failDialog.getDialog().findViewById(R.id.rv_pic_upload_fail);
        View image = failed.getChildAt(0).findViewById(R.id.sd_upload_fail_image);
        assertTrue(readable(image));
    }

    @Test
    public void pictureIsShownAgainWhenTheStripViewIsRebuilt() throws IOException {
        TestApp.backend().write("", "https://pic.store.example/p/3.jpg");
        PictureShowAndUploadFragment fragment = strip(new SimpleSelectCallback() {
        }, picture("up3.jpg"));
        UploadPictureVo picture = fragment.getUploadPresenter().getUploadPictureVos().get(0);
        TestApp.waitFor(() -> picture.getRemoteUrlName() != null);

        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow(); // e.g. left for a page on the back stack
        // Attaching again rebuilds the fragment's view, so the cells must be bound again from the
        // presenter's pictures.
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cells = host.findViewById(R.id.fragment_selected_pic_show_layout);
        assertEquals(2, cells.getChildCount()); // the picture and the add cell
        // The rebuilt cell must show the picture at a readable size, not the 1 px of a drawee with
        // no size of its own.
        assertTrue(readable(cells.getChildAt(0).findViewById(R.id.show_selected_pic_sdv)));
    }
}
