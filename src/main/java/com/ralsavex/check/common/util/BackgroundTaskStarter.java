/*
 * Runs an Uploader for the given file and callback on a newly started thread, passing null as its
 * third argument.
 */
package com.ralsavex.check.common.util;

import com.ralsavex.check.common.upload.Uploader;

import java.io.File;

/**
 * 后台任务启动
 */
public class BackgroundTaskStarter {

    public static void runInBackground(File file, Uploader.UploadCallback callback) {
        Uploader uploader = new Uploader(file, callback, null);
        Thread thread = new Thread(uploader);
        thread.start();
    }
}
