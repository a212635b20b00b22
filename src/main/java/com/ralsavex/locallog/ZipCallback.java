/*
 * Receives the zip files LogCompressor wrote, on its Handler's Looper thread.
 */
package com.ralsavex.locallog;

import java.io.File;
import java.util.List;

public interface ZipCallback {
    void onFilesZipped(List<File> files);
}
