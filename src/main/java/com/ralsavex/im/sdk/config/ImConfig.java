/*
 * Holds two read-only flags built through Builder; once built, nothing here changes them.
 */
package com.ralsavex.im.sdk.config;

public class ImConfig {

    /**
     * These initialisers are always overwritten by the constructor, which copies both values from
     * the builder.
     */
    private boolean debug = false;

    private boolean autoReconnect = true;

    /**
     * Both flags are copied from the builder. autoReconnect stays true because Builder only exposes
     * setDebug.
     */
    public ImConfig(Builder builder) {
        this.debug = builder.debug;
        this.autoReconnect = builder.autoReconnect;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Defaults are debug off and autoReconnect on.
     */
    public static class Builder {
        private boolean debug = false;
        private boolean autoReconnect = true;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each build() gives a new ImConfig, so later setDebug calls do not affect configs already
         * built.
         */
        public ImConfig build() {
            return new ImConfig(this);
        }
    }
}
