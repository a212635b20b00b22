/*
 * Opens the system camera so it writes a photo to a chosen file path, then returns that path to
 * the caller and registers the file with the media store. onCreate picks the path, inserts a
 * MediaStore row to get an output URI and launches the capture intent; onActivityResult routes
 * RESULT_OK to finishWithResult, which sets a result holding one ImageViewVo, finishes, and hands
 * the path to an IO-thread task that inserts a media row and asks the scanner to index the file.
 * picturePath is the only shared state and is carried across recreation through the saved instance
 * state.
 */
package com.ralsavex.check.common.pictureselect.activity;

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

import com.ralsavex.base.permission.Permission;
import com.ralsavex.base.permission.PermissionItem;
import com.ralsavex.base.permission.PermissionUtil;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.login.util.StringUtil;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.ui.toast.AppToast;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.check.support.ui.preview.model.ImageViewVo;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;

@Permission(items = {@PermissionItem(description = "android.permission.CAMERA")})
public class ZZTakePictureActivity extends CheckSupportBaseActivity{

    private static String EXTRA_TAKE_PICTURE_TOKEN = "take_picture_token";

    // Used in three ways: as the intent extra for a caller-supplied path, as the saved-state key,
    // and as the type name for the app's external files directory.
    private static String EXTRA_PICTURE_PATH = "picture";

    // Set in onCreate, from resolveOutputPath on first start or from saved state on recreation;
    // stays null if storage is not mounted.
    private String picturePath;

    // Matched in onActivityResult, where the parameter of the same name shadows it, hence
    // this.requestCode there.
    private int requestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without mounted external storage the camera is never launched and picturePath stays
        // unset.
        if (!checkSdCardMounted()){
            return;
        }

        // The capture intent is launched only once; on recreation just the path is restored so the
        // pending camera result can still be reported.
        if (savedInstanceState == null){
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            picturePath = resolveOutputPath();
            try {
                // A row whose DATA column is the target path gives a content URI that the camera
                // app writes into through EXTRA_OUTPUT.
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.ImageColumns.DATA, picturePath);
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } catch (Exception e) {
                // If the insert throws, a storage-permission tip is shown and the intent is still
                // launched, only without EXTRA_OUTPUT.
                PermissionUtil.showPermissionTip(this,"android.permission.WRITE_EXTERNAL_STORAGE");
            }

            // FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12 and lets the intent reach camera
            // apps in the stopped state; setFlags replaces any flags already set.
            if (Build.VERSION.SDK_INT >= 12) {
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }

            try {
                startActivityForResult(intent,requestCode);
            } catch (Exception e) {
                // With no app able to handle the capture intent the exception is only logged.
                e.printStackTrace();
            }
        }else {
            picturePath = savedInstanceState.getString(EXTRA_PICTURE_PATH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the camera reports the path; any other return finishes with the default result.
        if( requestCode == this.requestCode ){
            if (resultCode == RESULT_OK) {
                finishWithResult();
            } else {
                finish();
            }
        }
    }

    private void finishWithResult() {
        // An empty path sets no result, so the caller gets the default result, and the media step
        // below returns early as well.
        if(!StringUtil.isEmpty(picturePath)){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            ArrayList<ImageViewVo> list = new ArrayList<>();
            ImageViewVo vo = new ImageViewVo();
            vo.setActualPath(picturePath);
            list.add(vo);
            bundle.putParcelableArrayList("takePhotoResult",list);
            intent.putExtras(bundle);
            // Result code 111 and the key takePhotoResult make up the contract a caller checks.
            setResult(111, intent);
        }
        finish();
        // Called after finish(); the insert itself runs on the IO scheduler and uses
        // AppUtil.getContext() rather than this activity.
        addToMediaStoreAsync();
    }

    public void addToMediaStoreAsync() {
        if(StringUtil.isEmpty(picturePath)){
            return;
        }
        // just() emits the one path and observeOn moves the subscriber call onto the IO scheduler;
        // the raw Action1 is why the value is cast back to String.
        Observable.just(picturePath)
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        addToMediaStoreIfPresent((String)o);
                    }

                    public void addToMediaStoreIfPresent(String localPath) {
                        if (!StringUtil.isEmpty(localPath)) {
                            addToMediaStore(localPath);
                        }
                    }
                });
    }

    /**
     * 也要将拍摄的照片加入到媒体库
     */
    private void addToMediaStore(String localPath) {
        ContentValues values = new ContentValues();
        // The current location from AppUtil is attached to the new media row.
        values.put(MediaStore.Images.ImageColumns.LATITUDE, Double.valueOf(AppUtil.getLat()));
        values.put(MediaStore.Images.ImageColumns.LONGITUDE, Double.valueOf(AppUtil.getLng()));
        values.put(MediaStore.Images.ImageColumns.DATA, localPath);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        ContentProviderClient client = null;
        try {
            final ContentResolver contentResolver = AppUtil.getContext().getContentResolver();
            if (contentResolver == null) {
                return;
            }
            // Acquires a client for the media provider authority; every path that obtains one
            // releases it in the finally block.
            client = contentResolver.acquireContentProviderClient("media");
            if (client == null) {
                return;
            }
            client.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The scan broadcast for the file URI asks the media scanner to read the file and
            // index it.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            File f = new File(localPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            AppUtil.getContext().sendBroadcast(mediaScanIntent);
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
        if (outState != null){
            // Saving the path lets a recreated activity report the same file when the camera
            // returns.
            outState.putString(EXTRA_PICTURE_PATH,picturePath);
        }
        super.onSaveInstanceState(outState);
    }

    private boolean checkSdCardMounted() {
        boolean ret = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (ret == false){
            AppToast.makeText("本机没有sd卡，只能去相册选择啦", ToastStyle.WARNING).show();
        }
        return ret;
    }

    private String resolveOutputPath() {
        // A non-empty caller-supplied path wins; otherwise a name like <currentTimeMillis>.jpg is
        // created under the app-specific external picture directory.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_PICTURE_PATH) && !StringUtil.isEmpty(getIntent().getStringExtra(EXTRA_PICTURE_PATH))){
            return getIntent().getStringExtra(EXTRA_PICTURE_PATH);
        }
        File f = new File(getExternalFilesDir(EXTRA_PICTURE_PATH), String.valueOf(System.currentTimeMillis()) + ".jpg");
        return f.getAbsolutePath();
    }

    public static void start(Fragment fragment, Activity activity, int offsetX, int offsetY, final String from ,final String token,int requestCode) {
        // A null activity aborts silently; the intent uses the activity as context but is launched
        // from the fragment, so the result goes to that fragment's onActivityResult.
        if( activity == null ) return;
        final Intent intent = new Intent(activity, ZZTakePictureActivity.class);
        intent.putExtra(ZZTakePictureActivity.EXTRA_TAKE_PICTURE_TOKEN, token);
        fragment.startActivityForResult(intent,requestCode);
    }
}
