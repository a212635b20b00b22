/*
 * Holds the platform separators and closes streams while swallowing any IOException.
 */
package com.ralsavex.check.base.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Description : 流处理工具类
 */

public class StreamUtil {
    /**
     * The system line separator string.
     */
    public static final String LINE_SEPARATOR;

    /**
     * The system directory separator character.
     */
    public static final char FILE_SEPARATOR = File.separatorChar;

    static {
        // Printing an empty line through PrintWriter yields the platform line separator, such as
        // "\n" on Android.
        StringWriter writer = new StringWriter(4);
        new PrintWriter(writer).println();
        LINE_SEPARATOR = writer.toString();
    }

    /**
     * 关闭流
     *
     * @param is 输入流
     */
    public static void closeQuietly(InputStream is) {
        // Null streams are ignored, and close failures are swallowed without any report.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 关闭流
     *
     * @param out 输出流
     */
    public static void closeOutputStream(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }
}
