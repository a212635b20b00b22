/*
 * Selects log files by day and by level. findLogFiles walks two directory levels below logDir and
 * treats each second-level directory name as a y-M-d date. It keeps the days inside [mStartTime,
 * endTime] and then recursively gathers the files whose name prefix is one of the requested
 * levels. Instances come only from FinderBuilder, which parses the dates and rejects incomplete
 * input.
 */
package com.ralsavex.locallog;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class LogFileFinder {
    private File logDir;
    private String levels[];
    /**
     * 开始时间，毫秒为单位
     */
    private long mStartTime;

    /**
     * 结束时间，毫秒为单位
     */
    private long endTime;

    private LogFileFinder(File dir, String[] levels, long start, long end) {
        this.logDir = dir;
        this.levels = levels;
        this.mStartTime = start;
        this.endTime = end;
    }

    /**
     * Plain files at the first two levels are skipped, as are directories whose names do not parse
     * as dates. Day directories parse to local midnight, so comparing them against the range
     * selects whole days.
     */
    public List<File> findLogFiles() {
        if (logDir == null) {
            return null;
        }
        List<File> files = new ArrayList<>();
        File[] listFiles = logDir.listFiles();
        SimpleDateFormat format = new SimpleDateFormat("y-M-d");
        for (File file : listFiles) {
            if (file.isFile()) {
                continue;
            }
            File[] dateFiles = file.listFiles();
            for (File date : dateFiles) {
                if (date.isFile()) {
                    continue;
                }
                long time;
                try {
                    time = format.parse(date.getName()).getTime();
                } catch (Exception e) {
                    continue;
                }
                // An endTime of 0 or less means there is no upper bound.
                if (time >= mStartTime && (endTime <= 0 || time <= endTime)) {
                    collectFiles(files, date);
                }
            }
        }
        return files;
    }

    private void collectFiles(List<File> files, File dir) {
        File[] listFiles = dir.listFiles();
        if (listFiles == null || listFiles.length < 1) {
            return;
        }
        for (File file : listFiles) {
            if (file.isDirectory()) {
                collectFiles(files, file);
            } else {
                if (matchesLevel(file)) {
                    files.add(file);
                }
            }
        }
    }

    /**
     * Compares the name part before the first underscore, so info_3 matches the level info. A name
     * without an underscore yields unknown and matches only if unknown was requested.
     */
    private boolean matchesLevel(File file) {
        if (levels == null || levels.length <= 0) {
            return false;
        }
        boolean result = false;
        String filePrefix = LogLevels.getTagPrefix(file.getName());
        for (String level: levels) {
            if (!TextUtils.isEmpty(level) && level.equals(filePrefix)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static class FinderBuilder {
        private File logDir;
        private String levels[];
        private String startDate;
        private String endDate;

        public FinderBuilder setLogDir(File logDir) {
            this.logDir = logDir;
            return this;
        }

        public FinderBuilder setLevels(String[] levels) {
            this.levels = levels;
            return this;
        }

        public FinderBuilder setStartDate(String date) {
            this.startDate = date;
            return this;
        }

        public LogFileFinder build() {
            // Returns null instead of throwing when the directory, the levels or the start date is
            // missing, or when the start date does not parse.
            if (logDir == null || levels == null || levels.length <= 0 || TextUtils.isEmpty(startDate)) {
                return null;
            }
            long startTime;
            long endTime = 0;
            SimpleDateFormat format = new SimpleDateFormat("y-M-d");
            try {
                startTime = format.parse(startDate).getTime();
            } catch (Exception e) {
                return null;
            }
            try {
                if (!TextUtils.isEmpty(endDate)) {
                    // Moves the end to the last whole second of that day: 86,400,000 − 1,000 =
                    // 86,399,000 ms after midnight. An empty or unparseable end date leaves
                    // endTime at 0, which means open-ended.
                    endTime = format.parse(endDate).getTime() +
                            (24 * 60 * 60 * 1000 - 1000);
                }
            } catch (Exception e) {}
            return new LogFileFinder(logDir, levels, startTime, endTime);
        }
    }
}
