/*
 * Launches the system camera to capture one photo into a known file path and hands that path back
 * to the caller. onCreate picks the path, registers it in MediaStore to get an output Uri and
 * starts the camera; the path survives recreation through the saved-state bundle. On RESULT_OK,
 * deliverResult sets result code 111 with a one-element ImageViewVo list under "takePhotoResult"
 * and finishes. It then registers the file with the media store and scanner on an IO thread. The
 * static start method launches this activity from a fragment, so the result returns to that
 * fragment.
 */
package com.ralsavex.check.base.pictureselect.activity;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralsavex.base.permission.Permission;
import com.ralsavex.base.permission.PermissionDialogs;
import com.ralsavex.base.permission.PermissionItem;
import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.page.CheckBusinessBaseActivity;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.vo.ImageViewVo;

import java.io.File;
import java.util.ArrayList;


@Permission(items = @PermissionItem(description = "android.permission.CAMERA"))
public class ZZTakePictureActivity extends CheckBusinessBaseActivity {
    /**
     * Absolute path of the photo file; read by deliverResult and scanPhotoAsync and kept under
     * pictureExtraKey across recreation.
     */
    private String photoPath;

    /**
     * Key for the saved-state path and an optional intent extra, and also the type name passed to
     * getExternalFilesDir.
     */
    private static String pictureExtraKey = "picture";

    private static String tokenExtraKey = "take_picture_token";

    /**
     * Request code for the camera launch; onActivityResult ignores results carrying any other
     * code.
     */
    private int requestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without mounted external storage a message is shown and no camera is started.
        if (!checkStorageMounted()) return;

        // On recreation the camera is not relaunched; only photoPath is restored, so the pending
        // camera result can still be delivered against it.
        if (savedInstanceState == null) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            photoPath = resolvePhotoPath();

            try {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.DATA, photoPath);
                // Inserting a row whose DATA column is photoPath yields a content Uri that the
                // camera writes the image into through EXTRA_OUTPUT.
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } catch (Exception e) {
                // If the insert throws, no output Uri is attached and the camera is still launched
                // after the rationale dialog is shown.
                PermissionDialogs.showRationale(ZZTakePictureActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Lets the intent resolve to camera apps that are in the stopped state; the flag
                // exists from API 12.
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }

            try {
                startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            photoPath = savedInstanceState.getString(pictureExtraKey);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delivery requires RESULT_OK and a non-empty photoPath; otherwise the activity just finishes.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                deliverResult();
            } else {
                finish();
            }
        }
    }

    private void deliverResult() {
        if (!TextUtils.isEmpty(photoPath)) {
            Intent result = new Intent();
            Bundle bundle = new Bundle();
            ArrayList<ImageViewVo> selected = new ArrayList<>();
            ImageViewVo selectedPicture = new ImageViewVo();
            selectedPicture.setActualPath(photoPath);
            selected.add(selectedPicture);
            bundle.putParcelableArrayList("takePhotoResult", selected);
            result.putExtras(bundle);
            setResult(111, result);
        }
        // finish runs first; scanPhotoAsync only schedules work on an IO thread, so it does not
        // delay closing.
        finish();
        // 扫描到相册
        scanPhotoAsync();
    }

    public void scanPhotoAsync() {
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }

        // observeOn moves delivery onto Schedulers.io(), so the media-store insert and broadcast
        // run off the main thread.
        Observable.just(photoPath)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String photoPath) {
                        handleResult(photoPath);
                    }

                    public void handleResult(String photoPath) {
                        if (TextUtils.isEmpty(photoPath)) {
                            return;
                        }
                        insertMediaRecord(photoPath);
                    }
                });
    }

    private void insertMediaRecord(String photoPath) {
        ContentValues values = new ContentValues();
        // Without a location provider, latitude and longitude are stored as 0.
        double lat = AppConfig.locationProvider == null ? 0 : AppConfig.locationProvider.getLat();
        double lng = AppConfig.locationProvider == null ? 0 : AppConfig.locationProvider.getLng();
        values.put(MediaStore.Images.ImageColumns.LATITUDE, lat);
        values.put(MediaStore.Images.ImageColumns.LONGITUDE, lng);
        values.put(MediaStore.MediaColumns.DATA, photoPath);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        ContentProviderClient client = null;
        try {
            ContentResolver resolver = AppConfig.getContext().getContentResolver();
            if (resolver == null) {
                return;
            }
            // The client is acquired for the "media" authority and released in finally whenever it
            // was obtained; any exception during the insert or broadcast is printed and swallowed.
            client = resolver.acquireContentProviderClient("media");
            if (client == null) {
                return;
            }
            client.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(photoPath));
            intent.setData(contentUri);
            AppConfig.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Stores photoPath so onCreate can restore it if this activity is recreated while the
            // camera is in front.
            outState.putString(pictureExtraKey, photoPath);
        }
        super.onSaveInstanceState(outState);
    }

    private boolean checkStorageMounted() {
        String state = Environment.getExternalStorageState();
        boolean isSDCardExist = Environment.MEDIA_MOUNTED.equals(state);
        if (!isSDCardExist) {
            ListenerRegistry.showMessage("本机没有sd卡，只能去相册选择啦", ToastStyle.DEFAULT);
        }
        return isSDCardExist;
    }

    private String resolvePhotoPath() {
        // A non-empty intent extra under pictureExtraKey takes precedence; otherwise the file is
        // named after the current time in milliseconds, as <millis>.jpg under the app's external
        // "picture" files directory.
        if (getIntent() != null && getIntent().hasExtra(pictureExtraKey)
                && !TextUtils.isEmpty(getIntent().getStringExtra(pictureExtraKey))) {
            return getIntent().getStringExtra(pictureExtraKey);
        }
        File filesDir = getExternalFilesDir(pictureExtraKey);
        File photoFile = new File(filesDir, System.currentTimeMillis() + ".jpg");
        return photoFile.getAbsolutePath();
    }

    public static void start(Fragment fragment, Activity context, int maxCount, int selectedCount, String fromSource, String tokenValue, int requestCode) {
        // A null context returns without launching; the result goes to the fragment's
        // onActivityResult with the caller's requestCode, not this class's 100.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ZZTakePictureActivity.class);
        intent.putExtra(tokenExtraKey, tokenValue);
        fragment.startActivityForResult(intent, requestCode);
    }
}
