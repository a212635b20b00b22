/*
 * Builds the video folder paths under the app's SD directory and checks whether a path names an
 * existing regular file.
 */
package com.ralsavex.base.helper;

import com.ralsavex.util.device.AppUtils;

import java.io.File;

public class VideoFileUtils {
    /**
     * 获取视频的本地目录地址
     */
    public static String getVideoDir() {
        // The path ends with a separator, so callers append a file name directly; the download
        // directory adds download and another separator to it.
        return AppUtils.getAppProvider().getSdDirPath() + File.separator + "video" + File.separator;
    }

    /**
     * 获取视频的下载地址目录
     */
    public static String getVideoDownloadDir() {
        return getVideoDir() + "download" + File.separator;
    }

    /**
     * 判断本地路径文件是否存在
     *
     * @param filePath 文件路径
     * @return 是否存在
     */
    public static boolean isLocalFileExisting(String filePath) {
        if (!AppUtils.getToolUtils().isEmpty(filePath, false)) {
            File localFile = new File(filePath);
            // isFile is false for directories and missing paths.
            if (localFile.isFile() && localFile.exists()) {
                return true;
            }
        }
        return false;
    }
}
