/*
 * Helpers for strings, lists, URLs, MD5 hashing and files on local paths. Each helper except md5
 * tolerates null input and returns false, null, zero or an empty string, depending on the method.
 */
package com.ralsavex.module.filetransfer;

import android.support.annotation.Nullable;

import com.ralsavex.module.filetransfer.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 基本的工具方法
 */
public class FileUtils {

    /**
     * Whitespace counts as content, so a single space is not empty.
     */
    public static boolean isEmpty(String string) {
        return string == null || "".equals(string);
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * 越界返回null
     */
    @Nullable
    public static <V> V getOrNull(List<V> list, int index) {
        // A null or empty list also yields null, as does a null element at a valid index.
        if (FileUtils.isListEmpty(list)) {
            return null;
        }
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }


    public static boolean isHttpUrl(String url) {
        // Accepts any string that begins with http, for example httpfoo as well as https urls; the
        // rest is not parsed.
        return !FileUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex digits; unlike the other helpers, null
     * input is not handled.
     */
    public static String md5(String stringToHash) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // This shouldn't happen, ever. Java guarantees that it's available.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }

        byte[] bytes;
        try {
            bytes = md.digest(stringToHash.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // This shouldn't happen, ever. Java guarantees that it's available.
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int value = b & 0xFF;
            // Example: for byte 0x0A, toHexString gives a, so the pad makes it 0a.
            if (value < 16) {
                // To append with 2 digits, we have to make sure values < 16 are padded with a zero.
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * Returns true when nothing is at the path, so the result means the path is absent afterwards;
     * it returns false for an empty path or a failed delete.
     */
    public static boolean deleteFile(String filePath) {
        if (isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    /**
     * Reports true whenever createNewFile does not throw, including when the file already existed;
     * a missing parent directory makes it throw and return false.
     */
    public static boolean createFile(String filePath) {
        if (isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        try {
            file.createNewFile();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String filePath) {
        if (isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // Directories give false.
        return file.exists() && file.isFile();
    }

    // 获取文件MD5值
    public static String fileMd5(String filepath) {
        // Returns an empty string when the path is not a regular file or reading fails. The timing
        // log in finally runs only after these early checks pass.
        long start = System.currentTimeMillis();
        Logger.info("\u5f00\u59cb\u8ba1\u7b97md5 ---> ");
        if (!fileExists(filepath)) {
            return "";
        }
        File file = new File(filepath);
        if (!file.isFile()) {
            return "";
        }

        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads 10 MB at a time, so each call allocates a 10 MB buffer.
            byte[] buffer = new byte[1024 * 1024 * 10];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the digest positive, but toString drops leading zero digits. A digest
            // whose first byte is 0x0f gives 31 characters, so one 0 is prepended below.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            String md5 = bigInt.toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Logger.info("md5\u8ba1\u7b97\u7ed3\u675f ---> \u82b1\u8d39\u65f6\u95f4\u4e3a\uff08ms\uff09\uff1a " + (System.currentTimeMillis() - start));
        }
        return "";
    }

    /**
     * 获取文件长度
     */
    public static long fileLength(String filePath) {
        // Returns zero alike for a missing path, a directory or a truly empty file.
        if (fileExists(filePath)) {
            return new File(filePath).length();
        } else {
            return 0;
        }
    }

    public static int listSize(List list) {
        if (isListEmpty(list)) {
            return 0;
        }
        return list.size();
    }

}
