/*
 * Builds a zip archive from a folder, streaming each file through an 8 KB buffer and closing every
 * stream even when a read fails.
 */
package com.dortefen.lego.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Zips the files of srcDir (not its sub-folders) into zipPath, each under its own name.
     */
    public static void zip(String srcDir, String zipPath) throws IOException {
        // The folder is listed before the zip is created, so a zip path inside srcDir that did not
        // exist yet is not packed into itself.
        File[] files = new File(srcDir).listFiles();
        // An existing file at zipPath is overwritten; a missing srcDir yields an empty archive.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            if (files != null) {
                for (File file : files) {
                    if (!file.isFile()) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(file.getName()));
                    InputStream in = new FileInputStream(file);
                    try {
                        for (int len; (len = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                }
            }
        } finally {
            // Closing writes the zip's central directory; without it the archive cannot be read.
            out.close();
        }
    }
}
