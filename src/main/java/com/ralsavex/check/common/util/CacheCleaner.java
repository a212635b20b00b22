/*
 * Clears the image, SharedPreferences and WebView caches on a background thread and posts the
 * freed total in a CacheClearedEvent. Each clear method measures size before and after its own
 * deletion, so the total counts only what actually went away. After the measured steps the thread
 * also clears the Fresco pipeline caches and calls CacheManager.clearCache, neither of which adds
 * to the total. The three clear methods are public and return their own freed sizes when called
 * directly.
 */
package com.ralsavex.check.common.util;

import android.content.Context;
import android.util.Log;

import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.common.config.cache.CacheManager;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.FilenameFilter;

public class CacheCleaner {

    /**
     * Returns at once. Callers learn that the work has finished, and how much was freed, only from
     * the posted CacheClearedEvent.
     */
    public static void clearCaches() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                double size = 0.0;
                //图片缓存
                size += clearFrescoCaches();
                //SharedPreferences缓存
                size += clearPreferenceCache();
                //WebView缓存
                size += clearWebViewCache();
                // Runs after the Fresco file caches were already cleared and measured, so anything
                // it frees is not in the reported size.
                Fresco.getImagePipeline().clearCaches();
                CacheManager.clearCache();
                EventBusHelper.post(new CacheClearedEvent(size));
            }
        }).start();
    }

    /**
     * 清除SharedPreferences缓存。
     *
     * @return 清除前的缓存大小减去清除后的缓存大小。
     */
    public static double clearPreferenceCache() {
        // Before minus after, so entries that deleteAll leaves behind are not counted. For
        // example, 300 before and 20 after gives 280.
        double prefsSize = AppUtils.getSharedPrefs().getTotalSize();
        AppUtils.getSharedPrefs().deleteAll();
        return prefsSize - AppUtils.getSharedPrefs().getTotalSize();
    }

    /**
     * 清除WebView缓存。
     *
     * @return 释放的存储空间大小
     */
    public static double clearWebViewCache() {
        double clearedSize = 0.0;
        try {
            // The argument to getDatabasePath only serves to locate the app's database directory
            // through getParentFile. Entries there whose names start with "webview" are deleted
            // and measured.
            File[] webViews = AppUtil.getContext().getDatabasePath("zz").getParentFile().listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (AppConfig.DEBUG) {
                        Log.i("File", "dir = " + dir + " , filename = " + filename);
                    }
                    return filename != null && filename.startsWith("webview");
                }
            });
            // listFiles gives null when the directory cannot be read, and that is treated as no
            // matches.
            final int count = webViews == null ? 0 : webViews.length;
            for (int i = 0; i < count; i++) {
                final File webView = webViews[i];
                if (webView != null) {
                    clearedSize += FileUtil.deleteAndMeasure(webView.getAbsolutePath());
                }
            }
            // 删除web内容缓存
            final File webviewDir = AppUtil.getContext().getDir("webview", Context.MODE_PRIVATE);
            if (AppConfig.DEBUG) {
                Log.i("File", "webview = " + webviewDir.getAbsolutePath());
            }
            // The directory from getDir is emptied recursively. Only files whose delete succeeded
            // add to the total.
            clearedSize += FileUtil.deleteDirAndMeasure(webviewDir);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return clearedSize;
    }

    /**
     * 清除图片缓存内空间。
     *
     * @return 清除前的缓存大小减去清除后的缓存大小。
     */
    public static double clearFrescoCaches() {
        //图片缓存
        ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
        // The main and small-image caches are measured the same way, as size before clearAll minus
        // size after. For example, 10 MB before and 1 MB left counts 9 MB.
        FileCache mainFileCache = imagePipelineFactory.getMainFileCache();
        double mainSize = mainFileCache.getSize();
        mainFileCache.clearAll();
        double mainSizeCurrent = mainFileCache.getSize();

        //小图缓存
        FileCache smallFileCache = imagePipelineFactory.getSmallImageFileCache();
        double smallSize = smallFileCache.getSize();
        smallFileCache.clearAll();
        double smallSizeCurrent = smallFileCache.getSize();
        return mainSize + 0d + smallSize - (mainSizeCurrent + 0d + smallSizeCurrent);
    }

    /**
     * Event object that carries the total freed by clearCaches to event-bus subscribers.
     */
    public static class CacheClearedEvent extends BaseEvent {

        double freedSize = 0.0;

        /**
         * 缓存清理完成的事件
         *
         * @param freedSize 释放的存储空间大小
         */
        public CacheClearedEvent(double freedSize) {
            this.freedSize = freedSize;
        }

        public double getFreedSize() {
            return freedSize;
        }
    }

}
