/*
 * Declares tagged logging of plain messages and of throwables; the tag is annotated non-null.
 */
package com.ralsavex.util.interf;

import android.support.annotation.NonNull;

public interface Logger {
    void info(@NonNull String TAG, String message);

    void error(@NonNull String TAG, Throwable e);
}
