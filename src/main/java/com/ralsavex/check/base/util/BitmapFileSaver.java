/*
 * Writes a bitmap to a JPEG file at the given path and returns the file, or null when the file
 * cannot be created or writing throws.
 */
package com.ralsavex.check.base.util;

import android.graphics.Bitmap;

import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description: bitmap to file saver
 */
public class BitmapFileSaver {

    public static File saveBitmap(Bitmap bitmap, int quality, String path) {
        boolean success = false;
        File file = new File(path);
        FileOutputStream out = null;

        try {
            // 文件已存在时直接返回，不重新写入
            if (!file.exists()) {
                // An already existing file counts as success, but its content is left untouched.
                boolean result = AppUtils.getFileUtils().createFile(file);
                if (result) {
                    out = new FileOutputStream(file);
                } else {
                    return null;
                }
                // quality is passed to Bitmap.compress, which takes 0 to 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is recycled on every path, including failure and an already existing
            // file, so callers must not draw it afterwards.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (success) {
            return file;
        }
        return null;
    }
}
