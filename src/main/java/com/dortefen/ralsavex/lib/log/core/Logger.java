/*
 * Static logging front end: every named entry point funnels into dispatch at one of four levels,
 * and dispatch fans the text out to each callback of the current LoggerConfig. Format-style entry
 * points go through print, which drops low lines before any formatting work. Error-style entry
 * points pass their text unformatted and add a stack trace when a Throwable is given. init swaps
 * the config whole.
 */
package com.dortefen.ralsavex.lib.log.core;

import android.util.Log;

import com.dortefen.ralsavex.lib.log.callback.LogCallback;
import com.dortefen.ralsavex.lib.log.interceptor.LogInterceptor;
import com.dortefen.ralsavex.lib.log.tag.LogTag;

import java.util.IllegalFormatException;

/**
 * The app's logger. Every line goes, from the configured level on, to the interceptors of the
 * LoggerConfig given to {@link #init(LoggerConfig)} (the local log writer, the logcat printers).
 * Levels: 10 verbose/debug, 20 info, 30 warn/error, 999 mparam (record).
 */
public class Logger {

    public static final int VERBOSE = 10;
    public static final int INFO = 20;
    public static final int WARN = 30;
    public static final int RECORD = 999;

    /**
     * Built with builder defaults, so level and doLevel are Integer.MAX_VALUE: until init runs,
     * even RECORD (999) falls below the level and every line is dropped.
     */
    private static volatile LoggerConfig config = new LoggerConfig.LoggerConfigBuilder().build();

    public static void init(LoggerConfig loggerConfig) {
        if (loggerConfig != null) {
            config = loggerConfig;
        }
    }

    public static boolean isDebug() {
        return config.debug;
    }

    /**
     * With a config level of 20, INFO (20) and WARN (30) pass and VERBOSE (10) does not.
     */
    public static boolean isLoggable(int level) {
        return level >= config.level;
    }

    // ---- verbose / debug (10) ----

    public static void d(String format, Object... args) {
        // d, v, f, debug and the other verbose names are interchangeable; all log at VERBOSE
        // through print.
        print(VERBOSE, format, args);
    }

    public static void v(String format, Object... args) {
        print(VERBOSE, format, args);
    }

    public static void f(String format, Object... args) {
        print(VERBOSE, format, args);
    }

    public static void debug(String format, Object... args) {
        print(VERBOSE, format, args);
    }

    public static void logDebug(String format, Object... args) {
        print(VERBOSE, format, args);
    }

    public static void debugFormat(String format, Object... args) {
        print(VERBOSE, format, args);
    }

    public static void logFormat(String format, Object... args) {
        print(VERBOSE, format, args);
    }

    public static void logf(String format, Object... args) {
        print(VERBOSE, format, args);
    }

    // ---- info (20) ----

    public static void i(String format, Object... args) {
        print(INFO, format, args);
    }

    public static void info(String format, Object... args) {
        print(INFO, format, args);
    }

    public static void infoFormat(String format, Object... args) {
        print(INFO, format, args);
    }

    public static void log(String format, Object... args) {
        print(INFO, format, args);
    }

    public static void logInfo(String format, Object... args) {
        print(INFO, format, args);
    }

    // ---- warn (30) ----

    public static void warn(String format, Object... args) {
        print(WARN, format, args);
    }

    public static void warnFormat(String format, Object... args) {
        print(WARN, format, args);
    }

    // ---- errors (30) ----

    public static void e(String msg) {
        // Error entry points skip format, so a '%' in msg stays literal, and the level check
        // happens in dispatch rather than print.
        dispatch(WARN, null, msg);
    }

    public static void e(String msg, Throwable tr) {
        dispatch(WARN, null, withThrowable(msg, tr));
    }

    public static void error(String msg) {
        dispatch(WARN, null, msg);
    }

    public static void error(String msg, Throwable tr) {
        dispatch(WARN, null, withThrowable(msg, tr));
    }

    public static void error(String tag, String msg) {
        dispatch(WARN, new LogTag(tag), msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        dispatch(WARN, new LogTag(tag), withThrowable(msg, tr));
    }

    public static void logError(String msg) {
        dispatch(WARN, null, msg);
    }

    public static void logError(String msg, Throwable tr) {
        dispatch(WARN, null, withThrowable(msg, tr));
    }

    /**
     * Unlike the other error entry points, the caller chooses the level, which still has to clear
     * config.level.
     */
    public static void logError(int level, String msg) {
        dispatch(level, null, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        dispatch(WARN, new LogTag(tag), withThrowable(msg, tr));
    }

    public static void logException(String msg, Throwable tr) {
        dispatch(WARN, null, withThrowable(msg, tr));
    }

    public static void logException(int level, String msg, Throwable tr) {
        dispatch(level, null, withThrowable(msg, tr));
    }

    public static void logFailure(String msg) {
        dispatch(WARN, null, msg);
    }

    public static void logThrowable(String msg, Throwable tr) {
        dispatch(WARN, null, withThrowable(msg, tr));
    }

    // ---- record / mparam (999) ----

    public static void record(String format, Object... args) {
        print(RECORD, format, args);
    }

    public static void recordFormat(String format, Object... args) {
        print(RECORD, format, args);
    }

    // ---- internals ----

    private static void print(int level, String format, Object... args) {
        // Checking before format avoids building strings for dropped lines; dispatch checks again
        // against its own snapshot.
        if (!isLoggable(level)) {
            return;
        }
        dispatch(level, null, format(format, args));
    }

    private static void dispatch(int level, LogTag tag, String msg) {
        // The volatile field is read once, so a concurrent init cannot mix two configs within one
        // line.
        LoggerConfig current = config;
        if (level < current.level) {
            return;
        }
        for (LogCallback interceptor : current.interceptors) {
            // Logcat printers, including subclasses such as TraceInterceptor, must also clear
            // doLevel: with level 10 and doLevel 20, a VERBOSE line reaches the other callbacks
            // but no logcat printer.
            if (interceptor instanceof LogInterceptor && level < current.doLevel) {
                continue;
            }
            try {
                // Only RuntimeException is swallowed, so one failing callback stops neither the
                // rest of the list nor the caller.
                interceptor.onLog(level, tag, msg);
            } catch (RuntimeException ignored) {
                // a failing printer must not break the caller
            }
        }
    }

    /** printf-style when the text has slots, else the arguments are appended. */
    private static String format(String format, Object... args) {
        // Without arguments the text is returned as is, even when it contains '%'.
        if (args == null || args.length == 0) {
            return format;
        }
        // ("%d items", 3) gives "3 items"; ("%d", "x") throws an IllegalFormatException subclass
        // and falls through to appending.
        if (format != null && format.indexOf('%') >= 0) {
            try {
                return String.format(format, args);
            } catch (IllegalFormatException ignored) {
                // fall through to appending
            }
        }
        // Each argument follows a space: ("count", 3) gives "count 3", a Throwable becomes its
        // stack trace, and a null format becomes "null".
        StringBuilder builder = new StringBuilder(String.valueOf(format));
        for (Object arg : args) {
            builder.append(' ').append(arg instanceof Throwable
                    ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return builder.toString();
    }

    private static String withThrowable(String msg, Throwable tr) {
        // The trace follows on a new line; a null Throwable leaves msg unchanged.
        return tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
    }
}
