/*
 * Packs selected log files into one or more zip archives on a background thread and reports the
 * archive list back through a Handler. compress asks the LogFileFinder for files, splits them into
 * batches capped by maxZipSize and writes each batch into the shared compress directory. It then
 * posts message 0, and the handler passes zippedFiles to the ZipCallback. Zip writing takes the
 * LogWriter class lock, which appends also take, so no file is archived in the middle of an
 * append.
 */
package com.ralsavex.locallog;

import android.os.Handler;
import android.os.Message;

import com.dortefen.ralsavex.lib.log.core.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class LogCompressor {
    private LogFileFinder logFinder;

    /**
     * 每个zip中日志文件的最大总大小
     */
    private long maxZipSize;
    private ZipCallback callback;
    /**
     * Filled by the worker thread and read by the handler after message 0. It stays null until a
     * run gets past the empty checks, so an early exit on the first call delivers null to the
     * callback.
     */
    private List<File> zippedFiles;
    private File logDir;
    private static File compressDir;

    /**
     * A non-positive maxSize falls back to 1024 * 1024 bytes. The log directory is read once here,
     * so a later change in LogManager does not reach this instance.
     */
    public LogCompressor(LogFileFinder finder, long maxSize, ZipCallback callback) {
        this.logFinder = finder;
        if (maxSize <= 0) {
            maxSize = 1024 * 1024;
        }
        this.maxZipSize = maxSize;
        this.callback = callback;
        this.logDir = LogManager.getInstance().getLogDir();
    }

    public void compress() {

        if (logDir == null || !logDir.exists() || logDir.isFile()) {
            mHandler.sendEmptyMessage(0);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> files = logFinder.findLogFiles();
                if (files == null || files.isEmpty()) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                zippedFiles = new ArrayList<>();
                long curSize = 0;
                List<File> curFiles = new ArrayList<>();
                for (File file : files) {
                    // Closes the current batch before adding a file that would reach the limit.
                    // With the 1 MiB default and files of 600 KB, 500 KB and 300 KB: 600 goes in,
                    // then 600 + 500 reaches the limit, so [600] is zipped alone. Next, 500 + 300
                    // stays under the limit, so both go into the second zip. The non-empty check
                    // lets a single oversized file still form its own zip.
                    if (!curFiles.isEmpty() && curSize + file.length() >= maxZipSize) {
                        File zipFile = writeZip(curFiles);
                        if (zipFile != null) {
                            zippedFiles.add(zipFile);
                        }
                        curSize = 0;
                        curFiles.clear();
                    }
                    curSize += file.length();
                    curFiles.add(file);
                }
                if (curFiles.size() > 0) {
                    File zippedFile = writeZip(curFiles);
                    if (zippedFile != null && zippedFile.exists() && zippedFile.isFile()) {
                        zippedFiles.add(zippedFile);
                    }
                }
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * The Handler is built without a Looper argument, so it binds to the Looper of the thread that
     * constructs LogCompressor. That thread must have a Looper, and the callback runs on it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (callback != null && msg.what == 0) {
                callback.onFilesZipped(zippedFiles);
            }
            return true;
        }
    });

    /**
     * Names the archive log_<current millis>.zip. Errors while adding entries are logged, the
     * streams are closed, and the File is returned in every case.
     */
    private File writeZip(List<File> files) {
        File file = new File(getCompressDir(), "log_" + System.currentTimeMillis() + ".zip");
        synchronized (LogWriter.class) {
            FileOutputStream stream = null;
            CheckedOutputStream checksum = null;
            java.util.zip.ZipOutputStream out = null;
            try {
                stream = new FileOutputStream(file);
                checksum = new CheckedOutputStream(stream, new CRC32());
                out = new ZipOutputStream(checksum);
                out.setLevel(9);
                for (File f : files) {
                    addFileToZip(f, out);
                }
            } catch (Exception e) {
                Logger.error("locallog compress files error", e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
                if (checksum != null) {
                    try {
                        checksum.close();
                    } catch (IOException e) {
                    }
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return file;
    }

    private void addFileToZip(File file, java.util.zip.ZipOutputStream out) throws Exception {
        // Entry names are paths relative to logDir, which keeps the v1/<day>/<level>_<n> layout
        // inside the zip. This only works when the file lies under logDir.
        String filePath = file.getAbsolutePath().substring(logDir.getAbsolutePath().length() + 1);
        out.putNextEntry(new ZipEntry(filePath));
        BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file));
        try {
            int count;
            byte data[] = new byte[1024];
            while ((count = stream.read(data, 0, 1024)) != -1) {
                out.write(data, 0, count);
            }
        } catch (Exception e) {
            Logger.error("locallog compress file error", e);
        } finally {
            stream.close();
            if (out != null) {
                out.closeEntry();
            }
        }
    }

    /**
     * Creates logDir/compress lazily with a single mkdir and caches it statically for all
     * instances. Its zips are plain files one level below logDir, and LogFileFinder skips those
     * because it only descends into directories at that depth.
     */
    public static File getCompressDir() {
        if (compressDir == null) {
            compressDir = new File(LogManager.getInstance().getLogDir().getAbsolutePath()
                    + File.separator + "compress");
            if (!compressDir.exists()) {
                compressDir.mkdir();
            }
        }
        return compressDir;
    }
}
