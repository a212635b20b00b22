/*
 * Immutable settings for a cache file, produced only through the nested Builder, which checks the
 * file name in build and then copies its fields through the private constructor.
 */
package com.ralsavex.check.base.cache;

import android.text.TextUtils;

/**
 * 缓存配置
 */
public class CacheOptions {

    private String mFileName = null;
    private String absolutePath = null;
    private boolean debugEnabled = false;

    private CacheOptions(Builder builder) {
        mFileName = builder.fileName;
        absolutePath = builder.absolutePath;
        debugEnabled = builder.debug;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public boolean isDebug() {
        return debugEnabled;
    }

    public static class Builder {
        private String fileName = null;
        private String absolutePath = null;
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public CacheOptions build() {
            // Both null and empty names fail here, so no options object exists without a file
            // name; debug stays false unless set.
            if (TextUtils.isEmpty(this.fileName)) {
                throw new NullPointerException("fileName can't be null,please invoke defaultFileName(String fileName)");
            }
            return new CacheOptions(this);
        }
    }

}
