package com.ralsavex.util.interf;

import android.support.annotation.NonNull;

import java.io.Closeable;
import java.io.File;

public interface FileUtils {

    /**
     * The file must be non-null. The outcome arrives through the callback, not a return value.
     */
    void readAsync(@NonNull File f, Callback<Boolean> callback);

    String readText(File f);

    byte[] readBytes(@NonNull File f);

    boolean exists(File tempFile);

    boolean writeBytes(File f, byte[] data, boolean recreateIfExists);

    int copyFile(String sourceFile, String targetFile);

    void closeStream(Closeable stream);

    /**
     * Deletes the file or the directory with its contents; the callback, when given, gets the
     * outcome.
     */
    void deleteFile(File f, Callback<Boolean> callback);

    /** Creates the file and its parent directories; true when it exists afterwards. */
    boolean createFile(File f);

    /** The file name without its extension. */
    String getFileTitle(File f);
}
