/*
 * Small file helpers for the log folder: creating it, testing whether it is empty, deleting
 * recursively and appending text.
 */
package com.dortefen.lego.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    public static void createDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            // mkdirs also creates missing parents; its result is not checked.
            file.mkdirs();
        }
    }

    /**
     * True when the folder is missing or holds no file.
     */
    public static boolean isEmpty(String dir) {
        // listFiles is null for a missing path or a plain file, so both count as empty.
        File[] files = new File(dir).listFiles();
        return files == null || files.length == 0;
    }

    /**
     * Deletes a file or a folder with everything in it; a missing path counts as deleted.
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are deleted first because a folder must be empty to be deleted; only the result
        // of the top delete is returned.
        return file.delete();
    }

    public static void appendToFile(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file, true);
        try {
            // Writes the bytes as given with no line break added, so the caller supplies
            // separators.
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
