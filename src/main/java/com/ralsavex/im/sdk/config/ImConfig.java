package com.ralsavex.im.sdk.config;

public class ImConfig {

    private boolean debug = false;

    private boolean sendEnabled = true;

    /**
     * Both flags are copied from the builder. sendEnabled stays true because Builder only exposes
     * setDebug.
     */
    public ImConfig(Builder builder) {
        this.debug = builder.debug;
        this.sendEnabled = builder.sendEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isAutoReconnect() {
        return sendEnabled;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Defaults are debug off and sendEnabled on.
     */
    public static class Builder {
        private boolean debug = false;
        private boolean sendEnabled = true;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ImConfig build() {
            return new ImConfig(this);
        }
    }
}
