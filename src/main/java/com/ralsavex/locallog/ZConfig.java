/*
 * Serializable holder for a collect config (a level and a list of mparams) and an upload config
 * (start and end date, levels and a category). It has no setters, so its values arrive only
 * through deserialization.
 */
package com.ralsavex.locallog;

import java.io.Serializable;

class ZConfig implements Serializable {
    private CollectConfig collectConfig;
    private UploadConfig uploadConfig;

    public CollectConfig getCollectConfig() {
        return collectConfig;
    }

    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    /**
     * Each getter returns null when the source data left that field out.
     */
    public static class CollectConfig implements Serializable {
        private String level;
        private String[] mparams;

        public String getLevel() {
            return level;
        }

        public String[] getMparams() {
            return mparams;
        }
    }

    public static class UploadConfig implements Serializable {
        private String startDate;
        private String endDate;
        private String[] levels;
        private String uploadCategory;

        public String[] getLevels() {
            return levels;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getUploadCategory() {
            return uploadCategory;
        }
    }
}
