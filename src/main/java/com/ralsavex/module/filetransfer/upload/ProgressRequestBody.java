/*
 * Streams one byte range of a file as an OkHttp request body, so a chunked or resumed upload sends
 * only the part not yet sent. The constructor fixes the start offset and the length once. writeTo
 * opens the file, seeks to that offset and copies the range in 2 KB steps. After each step it
 * reports the running total against the length to the callback.
 */
package com.ralsavex.module.filetransfer.upload;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The bytes of one chunk of a file, from start + resumeOffset up to end (exclusive; 0 means the
 * end of the file), reporting progress as they are written.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 2 * 1024;

    private final File file;
    private final long from;
    private final long length;
    private final ProgressCallback callback;

    public ProgressRequestBody(File file, long start, long end, long resumeOffset, ProgressCallback callback) {
        this.file = file;
        this.from = start + resumeOffset;
        // An end of 0 or less means the end of the file, and a larger end is clipped to the file
        // length. Example: start 1000, end 3000 and resumeOffset 500 on a 2500-byte file give from
        // 1500, to 2500 and length 1000.
        long to = end > 0 ? Math.min(end, file.length()) : file.length();
        // Clamped at 0, so a resume offset past the range gives an empty body instead of a
        // negative contentLength.
        this.length = Math.max(0, to - from);
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            raf.seek(from);
            byte[] buffer = new byte[BUFFER_SIZE];
            long written = 0;
            while (written < length) {
                // The read size is capped by what remains, so no more than length bytes go to the
                // sink even when the file is longer.
                int len = raf.read(buffer, 0, (int) Math.min(buffer.length, length - written));
                // Stops early when the file ends before length bytes were read.
                if (len == -1) {
                    break;
                }
                sink.write(buffer, 0, len);
                written += len;
                // The callback is optional; a null callback just skips reporting.
                if (callback != null) {
                    callback.onProgress(written, length);
                }
            }
        } finally {
            raf.close();
        }
    }
}
