/*
 * Appends length-prefixed records to a log file. An empty file first gets a fixed ASCII header and
 * one reserved zero byte, and then each call adds a 4-byte big-endian length and the data; null or
 * empty data writes nothing.
 */
package com.ralsavex.locallog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class LogFileWriter {

    public static void append(File file, byte[] data) throws IOException {
        if (data == null || data.length <= 0) {
            return;
        }

        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(file, "rw");

            // Opening in "rw" mode creates a missing file, so a new file reads as length 0 here
            // and gets the header.
            long len = file.length();
            if (len == 0) {
                out.writeBytes("samplelogs");
                // reserved byte
                out.writeByte((byte) 0);
            } else {
                //append
                out.seek(len);
            }

            out.writeInt(data.length);
            out.write(data);
        } finally {
            if (out != null) {
                out.close();
            }
        }

    }
}
