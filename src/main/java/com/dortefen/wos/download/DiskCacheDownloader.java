/*
 * Downloads one URL into a process-wide OkHttp DiskLruCache and reports start, progress and result
 * to the Downloader's listeners on the UI thread. download runs on a worker thread and follows a
 * fixed order: it posts start, checks the URL, connectivity and free space, and opens the shared
 * cache if needed. A cached entry is then returned without network access; otherwise the response
 * body is streamed into a cache editor and committed. Each normal return posts one onResult. The
 * code is 0 for success, -1000 for a precondition or cache-open failure, -1101 for a non-success
 * HTTP status and -1102 for an exception during transfer.
 */
package com.dortefen.wos.download;

import android.os.Build;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.dortefen.upload.Logger;
import com.dortefen.upload.util.FileUtils;
import com.dortefen.upload.util.ThreadUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.Okio;

public class DiskCacheDownloader {
    /**
     * Static, so the cache is opened once, by the first download and in that call's cacheDir, and
     * then shared by every instance.
     */
    private static DiskLruCache diskCache = null;
    /**
     * Starts at -1 so the first chunk always posts progress; it lives on the instance, so a reused
     * instance carries it into the next download.
     */
    private long lastPercent = -1;
    /**
     * DiskLruCache names the clean file of value index 0 as the key plus ".0", so appending this
     * to cacheDir/hash gives the real file path.
     */
    private String extension = ".0";

    private DiskCacheDownloader() {
    }

    public static DiskCacheDownloader newInstance() {
        return new DiskCacheDownloader();
    }

    @WorkerThread
    public void download(String url, @NonNull Downloader downloader) {
        long startTime = System.currentTimeMillis();
        final File cacheDir = downloader.getCacheDir();
        final List<DownloadListener> listeners = downloader.getListeners();
        // Start is posted before any check, so listeners see start even when the call then fails
        // its preconditions at once.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.start();
                }
            }
        });
        // The message is acted on only after the cache-open attempt, so an open failure can be
        // appended to it.
        String errorMsg = checkPreconditions(url, downloader.isConnected(), cacheDir);
        try {//open disk cache system
            if (diskCache == null) {
                // App version 1 and one value per entry; the size limit is 200 MB when
                // FileUtils.useExternalCache is set and 50 MB otherwise, with least-recently-used
                // entries evicted past it.
                diskCache = DiskLruCache.create(FileSystem.SYSTEM, cacheDir, 1, 1,
                        FileUtils.useExternalCache ? 200 * 1024 * 1024 : 50 * 1024 * 1024);
            }
        } catch (Exception e) {
            errorMsg = errorMsg + "\n" + e.toString();
        }
        // Any non-empty message ends the call here with code -1000 and a null path, without
        // touching the network.
        if (!TextUtils.isEmpty(errorMsg)) {
            final DownloadResult result = new DownloadResult();
            result.setCode(-1000);
            result.setError(errorMsg);
            result.setDuration(System.currentTimeMillis() - startTime);
            result.setUrl(url);
            result.setAbsolutePath(null);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : listeners) {
                        listener.onResult(result);
                    }
                }
            });
            return;
        }

        //call发起http请求
        okhttp3.Call call;
        Response response = null;
        DiskLruCache.Editor editor = null;
        BufferedSink bufferedSink = null;
        final OkHttpClient client = downloader.getClient();
        // This hash is the cache key, the file name under cacheDir and the id passed to
        // onProgress.
        final String hash = downloader.getKeyMaker().buildHash(url);
        //每下载一小段数据的回调
        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onBytesRead(final long bytesRead, final long contentLength) {
                Logger.logDebug("bytesRead = [" + bytesRead + "], contentLength = [" + contentLength + "]");
                // Integer percent: for example, 16384 of 1638400 bytes gives 1. Only a change in
                // this value posts a callback, so listeners get at most one per whole percent,
                // scaled to a fraction (1 becomes 0.01F).
                final long percent = 100 * bytesRead / contentLength;
                if (lastPercent != percent) {
                    lastPercent = percent;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (DownloadListener listener : listeners) {
                                        listener.onProgress(hash, bytesRead, contentLength, percent * 0.01F);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        };

        final DownloadResult result = new DownloadResult();
        result.setUrl(url);
        //获取最终结果返回给调用方
        final File cacheFile = new File(cacheDir, hash);
        // A hit reports a single progress at full size with 1F, then the result with code 0.
        if (isCached(hash)) {//如果已经缓存
            result.setCode(0);
            result.setError("SUCCESS");
            result.setDuration(System.currentTimeMillis() - startTime);
            result.setAbsolutePath(cacheFile.getAbsolutePath() + extension);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : listeners) {
                        listener.onProgress(hash, cacheFile.length(), cacheFile.length(), 1F);
                        listener.onResult(result);
                    }
                }
            });
            return;
        }
        try {
            // Requests to the origin host go to the mirror host over https; the result keeps the
            // URL as passed in.
            if (url.contains("origin.example")) {
                String cdnUrl = url.replaceFirst("https?://origin\\.example", "https://mirror.example");
                call = client.newCall(new Request.Builder().url(cdnUrl).build());
            } else {
                call = client.newCall(new Request.Builder().url(url).build());
            }
            //返回结果
            response = call.execute();
            if (response.isSuccessful()) {
                // Bytes go to value 0 of the editor, and the entry only becomes readable after
                // commit.
                editor = diskCache.edit(hash);
                bufferedSink = Okio.buffer(editor.newSink(0));
                final ResponseBody body = response.body();
                final long contentLength = body.contentLength();
                final InputStream bodyStream = body.byteStream();
                final byte[] buffer = new byte[1024 * 16];
                int size;
                long bytesRead = 0;
                while ((size = bodyStream.read(buffer)) != -1) {
                    bufferedSink.write(buffer, 0, size);
                    // Flushed after each read so the data is in the editor file before progress
                    // for it is reported.
                    bufferedSink.flush();
                    bytesRead += size;
                    progressListener.onBytesRead(bytesRead, contentLength);
                }
                // Commit publishes the entry; the journal flush that follows may fail without
                // changing the outcome, because the entry is already committed.
                editor.commit();
                try {
                    diskCache.flush();
                } catch (Exception e) {
                    // ignore exception
                }
                result.setDuration(System.currentTimeMillis() - startTime);
                result.setCode(0);
                result.setError("SUCCESS");
                result.setAbsolutePath(cacheFile.getAbsolutePath() + extension);
            } else {
                // A non-success status writes nothing to the cache and leaves the path null.
                result.setCode(-1101);
                result.setDuration(System.currentTimeMillis() - startTime);
                result.setError("http response code = " + response.code());
            }
        } catch (final Exception e) {
            // Aborting discards the partial value, so an interrupted transfer does not show up as
            // a cache hit on the next call.
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            result.setCode(-1102);
            result.setDuration(System.currentTimeMillis() - startTime);
            result.setError("wos download exception " + e.toString());
        } finally {
            // These closes run on every path after commit or abort, and the single result post
            // follows them.
            FileUtils.closeQuietly(bufferedSink);
            FileUtils.closeQuietly(response);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : listeners) {
                        listener.onResult(result);
                    }
                }
            });
        }
    }

    /**
     * A hit needs a snapshot whose value 0 is non-empty, so a zero-length entry is downloaded
     * again; any exception counts as a miss. The flush on a hit writes the READ record that get
     * added to the journal, which sets LRU order. The snapshot is closed to release its file
     * handles.
     */
    private boolean isCached(String hash) {
        DiskLruCache.Snapshot snapshot = null;
        boolean cached = false;
        try {
            snapshot = diskCache.get(hash);
            if (snapshot != null && snapshot.getLength(0) > 0) {
                cached = true;
                try {
                    diskCache.flush();
                } catch (Exception e) {
                    // ignore exception
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return cached;
    }

    @SuppressWarnings("deprecation")
    private String checkPreconditions(String url, boolean connected, File cacheDir) {
        String errorStr = null;
        if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("http")) {
            errorStr = "error url , ulr = " + url;
        }
        if (!connected) {//网络不可达
            errorStr = "networkInfo is connected or connecting is false";
        }
        if (cacheDir == null) {
            errorStr = "cacheDir is null or can't write null";
        } else {
            final StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            long availableBlocks;
            long blockSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = statFs.getBlockSizeLong();
                availableBlocks = statFs.getAvailableBlocksLong();
            } else {
                blockSize = statFs.getBlockSize();
                availableBlocks = statFs.getAvailableBlocks();
            }
            //默认至少20m
            if (blockSize * availableBlocks < 20 * 1024 * 1024) {
                errorStr = cacheDir.getAbsolutePath() + " Not enough space for environment"
                        + " , free size = " + availableBlocks + " , need min size = " + (20 * 1024 * 1024);
            }
        }
        return errorStr;
    }
}
