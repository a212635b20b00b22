/*
 * Maps a byte size to a chunk count by size tier: 0 for an empty file, 1 under 1 MB, 2 under 5 MB,
 * 3 under 50 MB, 4 under 100 MB, otherwise 5.
 */
package com.ralsavex.module.filetransfer.download;

import com.ralsavex.module.filetransfer.FileSizeClassifier;

public class FileSizeTierCalculator implements FileSizeClassifier {

    private static final long MB = 1024L * 1024L;

    @Override
    public int chunkCountFor(long fileSize) {
        if (fileSize == 0) {
            return 0;
        }

        // Negative sizes, such as an unknown length of -1, fall here and give 1.
        if (fileSize < 1 * MB) {
            return 1;
        }

        if (fileSize < 5 * MB) {
            return 2;
        }

        if (fileSize < 50 * MB) {
            return 3;
        }

        if (fileSize < 100 * MB) {
            return 4;
        }

        return 5;
    }
}
