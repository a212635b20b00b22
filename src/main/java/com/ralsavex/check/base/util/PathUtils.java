package com.ralsavex.check.base.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.R;
import com.ralsavex.util.device.AppUtils;

import java.io.Closeable;
import java.io.File;

/**
 * 本地图片转URI统一路径
 */

public final class PathUtils {
    private static String mTag = "FileUtil";

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // Close failures are logged, not thrown.
                Logger.error(e.toString());
            }
        }
    }

    public static boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            boolean result = dir.mkdirs();
            Logger.d("create directory " + dir.getAbsolutePath() + " " + result);
            return result;
        } else if (dir.isDirectory()) {
            return true;
        } else {
            boolean result = false;
            // A regular file at the path is deleted first, then creation is retried. If the delete
            // fails, the result is false.
            if (dir.delete()) {
                result = ensureDirectory(dir);
            }
            return result;
        }
    }

    @Nullable
    public static String getParentPath(@Nullable String path) {
        if (path == null)
            return null;

        // "a/b/c.jpg" gives "a/b", a path with no separator comes back unchanged, and "/c.jpg"
        // gives an empty string.
        int index = path.lastIndexOf(File.separator);
        if (index < 0 || index >= path.length())
            return path;

        return path.substring(0, index);
    }

    @Nullable
    public static String getDisplayName(String fullPath) {
        if (TextUtils.isEmpty(fullPath))
            return null;

        // The whole path is compared with the main directory name; on a match the resource label
        // replaces it.
        if (getMainDirectoryName().equals(fullPath)) {
            return AppUtils.getAppProvider().getString(R.string.check_base_all_picture);
        }

        int start = fullPath.lastIndexOf(File.separatorChar);
        if (start < 0) {
            return fullPath;
        }
        if (start == fullPath.length()) {
            return fullPath;
        }

        // Keeps the text after the last separator: "a/b/c.jpg" gives "c.jpg".
        return fullPath.substring(start + 1);
    }


    /**
     * 主目录名
     *
     * @return string
     */
    public static String getMainDirectoryName() {
        return AppUtils.getAppProvider().getString(R.string.check_base_main_direct);
    }

    public static String toFileUri(String filePath) {
        return "file://" + filePath;
    }

    public static String getImageBaseUrl() {
        return "https://pic1.static-cdn.example/media/";
    }
}
