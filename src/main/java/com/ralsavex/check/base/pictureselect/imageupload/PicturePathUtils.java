/*
 * Tells whether a string looks like a local file path: it must be non-empty, not judged a web URL
 * by the URL helper, and contain the platform file separator.
 */
package com.ralsavex.check.base.pictureselect.imageupload;

import android.text.TextUtils;

import com.ralsavex.util.device.AppUtils;

import java.io.File;

public class PicturePathUtils {
    /**
     * @return 判断是否为本地文件路径
     */
    public static boolean isNativePicturePath(String path) {
        return !TextUtils.isEmpty(path) && !AppUtils.getUrlHelper().isWebUrl(path) && path.contains(File.separator);
    }
}
