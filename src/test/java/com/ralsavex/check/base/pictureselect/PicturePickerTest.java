/*
 * Runs the picture picker against an in-memory MediaStore. setUp installs MediaStoreProvider under
 * the media authority and grants storage permissions. addImage writes a small file and inserts its
 * row, open starts the picker through the router, and grid waits for the adapter to load and then
 * lays it out at 1080x1920 so that views have sizes. The tests select by tapping cells, confirm
 * with the right title button, and read the returned paths from the dataList extra; they also
 * check the preview pager and the refusal past the SIZE limit.
 */
package com.ralsavex.check.base.pictureselect;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.pictureselect.activity.SelectPictureActivityVersionTwo;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture picker (route core/CheckSelectPic) over MediaStore rows the test puts in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PicturePickerTest {

    /** The device's media store as far as the picker reads it: rows kept per table, as inserted. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Keyed by URI path, so a query only sees rows inserted under a URI with the same path.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rows are kept in insertion order, and the caller's own ContentValues object is the
            // one stored.
            List<ContentValues> rows = tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
            rows.add(values);
            // The returned URI appends the row's _ID, so every inserted row must carry one.
            return ContentUris.withAppendedId(uri, values.getAsLong(MediaStore.MediaColumns._ID));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns; selection, arguments and sort order
            // are ignored, so every row of the table comes back in insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : tables.getOrDefault(uri.getPath(), new ArrayList<>())) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the row lacks comes back as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Only insert and query hold data; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Registering under MediaStore.AUTHORITY makes the app's resolver queries reach this
        // provider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private String addImage(int id, String dir, String name) throws IOException {
        // A real file is written under external storage so the DATA path points at an existing
        // file; its three bytes are not an image.
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media._ID, id);
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.LATITUDE, 0);
        row.put(MediaStore.Images.Media.LONGITUDE, 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    private SelectPictureActivityVersionTwo open(String query) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Query parameters become extras of the started intent, e.g. SIZE=3 sets how many pictures
        // may be selected.
        Router.parseUrl("check://jump/core/CheckSelectPic/jump?" + query).startFrom(from);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building the picker from the recorded intent makes it read those extras.
        return Robolectric.buildActivity(SelectPictureActivityVersionTwo.class, intent).setup().get();
    }

    private RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.rv_picture_select_view);
        // Loading is asynchronous and position 0 is the camera cell, so this waits for more than
        // one item.
        TestApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        // Measured and laid out by hand so the child views get real sizes in the test.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void pickedPictureIsReturnedAsDataList() throws IOException {
        addImage(1, "DCIM/Camera", "a.jpg");
        String b = addImage(2, "DCIM/Camera", "b.jpg");
        SelectPictureActivityVersionTwo activity = open("SIZE=3");
        RecyclerView grid = grid(activity);
        assertEquals(3, grid.getAdapter().getItemCount()); // camera cell + 2 pictures
        // Both title views must have text and non-zero height, i.e. actually be shown.
        for (int id : new int[]{R.id.common_picture_select_title_left_btn, R.id.common_picture_select_title_text}) {
            assertTrue(((TextView) activity.findViewById(id)).length() > 0 && activity.findViewById(id).getHeight() > 0);
        }
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_take_photo_sdv).getHeight() > 0);

        // Position 2 is the second picture, b.jpg, because rows come back in insertion order after
        // the camera cell.
        View cell = grid.findViewHolderForAdapterPosition(2).itemView;
        View picture = cell.findViewById(R.id.adapter_pic_show_sdv), tick = cell.findViewById(R.id.adapter_pic_selected_state_sdv);
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0 && tick.getWidth() > 0 && tick.getHeight() > 0);
        int[] at = new int[2], in = new int[2];
        cell.getLocationInWindow(at);
        tick.getLocationInWindow(in);
        // Coordinates are relative to the cell: for example, with the cell at x 0 and a 60 px tick
        // at x 300, x is 330, the tick's centre.
        float x = in[0] - at[0] + tick.getWidth() / 2f, y = in[1] - at[1] + tick.getHeight() / 2f; // a finger on the tick
        // A real DOWN/UP pair rather than performClick, so the cell's own touch handling decides
        // which view was hit.
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tick.isSelected());
        activity.findViewById(R.id.tv_title_right_btn).performClick();

        // Confirming finishes the picker with RESULT_OK and the chosen paths in dataList; only b
        // was ticked, so it is the one path returned.
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> paths = shadow.getResultIntent().getStringArrayListExtra("dataList");
        assertEquals(1, paths.size());
        assertEquals(b, paths.get(0));
    }

    @Test
    public void tappedPictureOpensThePreviewAndATapClosesIt() throws IOException {
        addImage(3, "Pictures", "c.jpg");
        SelectPictureActivityVersionTwo activity = open("SIZE=3");
        RecyclerView grid = grid(activity);
        assertTrue(Fresco.hasBeenInitialized()); // by ZZSimpleDraweeView.ensureInitialized, for the drawees above

        // Position 1 is the only picture; clicking the picture itself, not its tick, opens the
        // preview.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapter_pic_show_sdv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(com.ralsavex.base.R.id.image_pager_title);
        // "1 / 1" is the page counter: the first of one picture.
        assertEquals("1 / 1", title.getText().toString());

        ViewPager pager = activity.findViewById(com.ralsavex.base.R.id.image_pager_viewpager);
        View photo = pager.findViewById(com.ralsavex.base.R.id.image_pager_item_photoview);
        // A short touch at (5, 5), down and up 50 ms apart, counts as a tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tap, then the fade-out
        // After the fade-out the preview views are removed, so the title lookup finds nothing.
        assertNull(activity.findViewById(com.ralsavex.base.R.id.image_pager_title));
    }

    @Test
    public void pictureBeyondTheLimitIsRefusedWithTheTip() throws IOException {
        String a = addImage(4, "DCIM/Camera", "d.jpg");
        addImage(5, "DCIM/Camera", "e.jpg");
        // SIZE=1 allows one picture and key_max_pic_tip sets the refusal text; Uri.encode keeps
        // the spaces valid in the query.
        SelectPictureActivityVersionTwo activity = open("SIZE=1&key_max_pic_tip=" + Uri.encode("One picture only"));
        RecyclerView grid = grid(activity);

        View first = grid.findViewHolderForAdapterPosition(1).itemView;
        View second = grid.findViewHolderForAdapterPosition(2).itemView;
        // The clicks go to the layout around the tick, which is the tap target for selection.
        first.findViewById(R.id.adapter_pic_selected_state_sdv_layout).performClick();
        second.findViewById(R.id.adapter_pic_selected_state_sdv_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.findViewById(R.id.adapter_pic_selected_state_sdv).isSelected());
        assertEquals(false, second.findViewById(R.id.adapter_pic_selected_state_sdv).isSelected());
        // The tip is shown in a custom toast view, so its text is read from tv_message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.ralsavex.check.support.R.id.tv_message);
        assertEquals("One picture only", toast.getText().toString());
        activity.findViewById(R.id.tv_title_right_btn).performClick();
        // Only the first picture, d.jpg, is returned.
        assertEquals("[" + a + "]", String.valueOf(shadowOf(activity).getResultIntent().getStringArrayListExtra("dataList")));
    }
}
