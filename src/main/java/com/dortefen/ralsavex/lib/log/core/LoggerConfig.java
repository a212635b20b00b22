/*
 * Immutable logger settings made by the builder and read by Logger through package-private fields.
 */
package com.dortefen.ralsavex.lib.log.core;

import com.dortefen.ralsavex.lib.log.callback.LogCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logger settings: level = lowest level handed to the interceptors, doLevel = lowest level
 * handed to the logcat printers (LogInterceptor, TraceInterceptor).
 */
public class LoggerConfig {

    final boolean debug;
    final int level;
    final int doLevel;
    final List<LogCallback> interceptors;

    private LoggerConfig(LoggerConfigBuilder builder) {
        this.debug = builder.debug;
        this.level = builder.level;
        this.doLevel = builder.doLevel;
        // Copying detaches the config from the builder, so interceptors added after build() never
        // reach it, and the wrapper stops changes through the config.
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
    }

    public static class LoggerConfigBuilder {
        private boolean debug;
        /**
         * Both levels default to Integer.MAX_VALUE, above every level Logger uses, so a builder
         * left at its defaults lets no line through.
         */
        private int level = Integer.MAX_VALUE;
        private int doLevel = Integer.MAX_VALUE;
        private final List<LogCallback> interceptors = new ArrayList<>();

        public LoggerConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public LoggerConfigBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        public LoggerConfigBuilder doLevel(int doLevel) {
            this.doLevel = doLevel;
            return this;
        }

        /** null is ignored, so callers may write {@code DEBUG ? x : null}. */
        public LoggerConfigBuilder addInterceptor(LogCallback interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public LoggerConfig build() {
            return new LoggerConfig(this);
        }
    }
}
