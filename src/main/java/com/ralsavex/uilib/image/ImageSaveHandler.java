/*
 * Runs on the thread of the looper passed in and turns a save result into a toast. For a saved
 * file, it first broadcasts a media scan request so that the gallery indexes the new picture.
 */
package com.ralsavex.uilib.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

import java.io.File;

/**
 * Tells the user how saving a picture to the album went: msg.what 0 or more is saved (the byte
 * count of a copy, 0 written, 1 already there), less than 0 failed; msg.obj is the saved file (or
 * its folder), which the media scanner is told of.
 */
public class ImageSaveHandler extends Handler {

    public ImageSaveHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what >= 0) {
            if (msg.obj instanceof String) {
                File file = new File((String) msg.obj);
                // Only a regular file gets the scan broadcast. A folder path or a missing file
                // skips the scan but still shows the success toast.
                if (file.isFile()) {
                    AppUtils.getAppProvider().getApplicationContext().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            }
            ToastBuilder.make("图片已保存到相册", ToastStyle.SUCCESS).show();
        } else {
            ToastBuilder.make("图片保存失败", ToastStyle.ALERT).show();
        }
    }
}
