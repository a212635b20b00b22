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
}
