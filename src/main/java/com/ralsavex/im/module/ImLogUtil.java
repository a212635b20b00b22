/*
 * Builds one debug line from the parts. For example, log("socket", "reconnectTick") writes "imlog
 * socket reconnectTick".
 */
package com.ralsavex.im.module;

import com.dortefen.ralsavex.lib.log.core.Logger;

/**
 * IM trace log: a category, an event and then key/value pairs, written as one line.
 */
public class ImLogUtil {

    public static void log(String... parts) {
        StringBuilder builder = new StringBuilder("imlog");
        for (String part : parts) {
            builder.append(' ').append(part);
        }
        // The line is passed as the argument of "%s", so a percent sign in a part is printed
        // rather than read as a format.
        Logger.d("%s", builder.toString());
    }
}
