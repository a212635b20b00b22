/*
 * Callback contract for routing debug text and errors; both accept null.
 */
package com.dortefen.upload.util;

import android.support.annotation.Nullable;

public interface LogDelegate {

    void debug(@Nullable String message);

    void error(@Nullable Throwable throwable);
}
