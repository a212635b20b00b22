/*
 * Static queue shared by the whole process. enqueue adds a record and schedules one worker task,
 * each task takes the oldest pending record, and cancel removes pending records or flags the one
 * in flight. pending and running are guarded by the class lock, which enqueue, cancel and the
 * worker's two synchronized blocks all hold.
 */
package com.ralsavex.check.common.util;

import com.dortefen.upload.FileUploader;
import com.dortefen.wos.upload.UploadConfig;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs WOS uploads one at a time on a worker thread, in the order they were queued. The config's
 * callback gets the progress and the result on the main thread.
 */
public class FileTaskQueue {
    /**
     * FIFO of records not yet started, each keeping the path and its config together.
     */
    private static final LinkedList<FileRecord> pending = new LinkedList<>();
    /**
     * A single thread, so uploads never overlap.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The record whose upload call is in progress, or null between uploads. It is only read or
     * written under the class lock.
     */
    private static FileRecord running;

    public static synchronized void enqueue(String filePath, UploadConfig config) {
        FileRecord record = new FileRecord();
        record.filePath = filePath;
        record.request = config;
        pending.add(record);
        // Each enqueue schedules exactly one task, but the task does not carry its record; it
        // takes whatever is oldest when it runs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileRecord next;
                synchronized (FileTaskQueue.class) {
                    next = pending.poll();
                    running = next;
                }
                // Null when cancel removed records after their tasks were scheduled; the leftover
                // task just ends.
                if (next == null) {
                    return;
                }
                try {
                    FileUploader.upload(next.filePath, next.request);
                } finally {
                    synchronized (FileTaskQueue.class) {
                        running = null;
                    }
                }
            }
        });
    }

    /**
     * A queued upload of this file is dropped. A running one is stopped through its config's flag,
     * which the uploaders check while sending and report as -10000.
     */
    public static synchronized void cancel(String filePath) {
        // Every pending record with this path is removed, duplicates included.
        for (Iterator<FileRecord> it = pending.iterator(); it.hasNext(); ) {
            if (it.next().filePath.equals(filePath)) {
                it.remove();
            }
        }
        // Only the in-flight upload's config is flagged; later records for this path were already
        // removed above.
        if (running != null && running.filePath.equals(filePath)) {
            running.request.setCancelled(true);
        }
    }
}
