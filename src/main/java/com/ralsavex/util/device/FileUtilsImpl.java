/*
 * Blocking file helpers built on java.io streams that report failure as null, false or -1 instead
 * of throwing. copyFile combines readBytes with an overwriting writeBytes, writeBytes relies on
 * createFile to make parent folders, and readAsync runs readBytes through AsyncRunner.
 */
package com.ralsavex.util.device;

import android.support.annotation.NonNull;

import com.ralsavex.util.interf.Callback;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * File helpers for {@link AppUtils#getFileUtils()}.
 */
final class FileUtilsImpl implements com.ralsavex.util.interf.FileUtils {

    /**
     * Reports on the main thread whether the file could be read.
     */
    @Override
    public void readAsync(@NonNull final File f, Callback<Boolean> callback) {
        AsyncRunner.runAsync(new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only success is reported; the bytes read are thrown away.
                return readBytes(f) != null;
            }
        }), callback);
    }

    @Override
    public String readText(File f) {
        // A null file and an unreadable file both give null.
        byte[] bytes = f == null ? null : readBytes(f);
        if (bytes == null) {
            return null;
        }
        try {
            // The catch covers the charset-name check, because UnsupportedEncodingException is an
            // IOException.
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    @Override
    public byte[] readBytes(@NonNull File f) {
        if (!f.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            // The buffer is pre-sized to the file length, but the loop still reads to the end of
            // the stream, so a file that changes size during the read is read in full.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) f.length());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // Closing in finally releases the stream on success and on failure alike.
            closeStream(in);
        }
    }

    @Override
    public boolean exists(File file) {
        return file != null && file.exists();
    }

    @Override
    public boolean writeBytes(File f, byte[] data, boolean recreateIfExists) {
        if (f == null || data == null) {
            return false;
        }
        // When recreating, an existing file is deleted first, and a failed delete aborts with
        // false.
        if (recreateIfExists && f.exists() && !f.delete()) {
            return false;
        }
        if (!createFile(f)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // Appends when not recreating: writing 3 bytes to a 10-byte file leaves 13 bytes.
            out = new FileOutputStream(f, !recreateIfExists);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeStream(out);
        }
    }

    /**
     * Returns the number of bytes copied, -1 on failure.
     */
    @Override
    public int copyFile(String sourceFile, String targetFile) {
        if (sourceFile == null || targetFile == null) {
            return -1;
        }
        byte[] data = readBytes(new File(sourceFile));
        // The target is always recreated, so an existing target is replaced rather than appended
        // to.
        if (data == null || !writeBytes(new File(targetFile), data, true)) {
            return -1;
        }
        // Returns the byte count of the copy; an empty source gives 0, which still counts as
        // success.
        return data.length;
    }

    @Override
    public void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that does not close
            }
        }
    }

    @Override
    public void deleteFile(File f, Callback<Boolean> callback) {
        // A null file reports false. The callback runs at once on the calling thread.
        boolean result = f != null && delete(f);
        if (callback != null) {
            callback.onComplete(result);
        }
    }

    private boolean delete(File f) {
        // Depth-first: children go before their folder, because a non-empty folder cannot be
        // deleted. Child results are ignored, and the folder's own outcome decides.
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // Also counts as success when the path is already gone, for example when something else
        // removed it in between.
        return f.delete() || !f.exists();
    }

    @Override
    public boolean createFile(File f) {
        if (f == null) {
            return false;
        }
        if (f.exists()) {
            // An existing directory at the path gives false; an existing file is success and is
            // left untouched.
            return f.isFile();
        }
        File parent = f.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // The exists check covers another creator making the file first.
            return f.createNewFile() || f.exists();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String getFileTitle(File f) {
        if (f == null) {
            return "";
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot whole, so ".nomedia" stays
        // ".nomedia", while "a.b.jpg" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
