/*
 * Receives log calls and appends each entry, encrypted, to a file under
 * logDir/v1/<day>/<level>_<n>. onLog runs on the caller's thread, checks that logging is enabled
 * and posts the text to a single HandlerThread, so all file work happens in order on one
 * background thread. For mparam entries the handler also turns each argument into JSON, with
 * filters that keep Android framework objects out. Appends hold the LogWriter class lock, which
 * LogCompressor also takes while zipping.
 */
package com.ralsavex.locallog;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.dortefen.ralsavex.lib.log.callback.LogCallback;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.dortefen.ralsavex.lib.log.tag.LogTag;
import com.ralsavex.wormhole.WormholeCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LogWriter implements LogCallback, WormholeCallback {

    /**
     * Keyed by each tag's hashCode. setTags adds entries, and only a null or empty array clears
     * the map.
     */
    private Map<Integer, String> levelTags = new HashMap<>();

    private volatile static LogWriter instance;
    private LogWriteHandler writer;

    /**
     * The background thread is started here and is never quit within this class.
     */
    private LogWriter() {
        HandlerThread thread = new HandlerThread("LogWriterThread");
        thread.start();
        writer = new LogWriteHandler(thread.getLooper());
    }

    /**
     * Double-checked locking on the volatile field, so only one instance and one writer thread are
     * ever created.
     */
    public static LogWriter getInstance() {
        if (instance == null) {
            synchronized (LogWriter.class) {
                if (instance == null) {
                    instance = new LogWriter();
                }
            }
        }
        return instance;
    }

    /**
     * Null and empty entries are skipped, and of two tags with equal hash codes the later one is
     * kept.
     */
    public void setTags(String[] tags) {
        if (tags == null || tags.length <= 0) {
            levelTags.clear();
            return;
        }

        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                levelTags.put(tag.hashCode(), tag);
            }
        }
    }

    @Override
    public void onLog(int level, @Nullable LogTag id, String message) {
        // Entries are dropped silently while no log directory is set or while tracing is not
        // allowed.
        if (LogManager.getInstance().getLogDir() == null) {
            return;
        }
        if (!LogManager.getInstance().isTraceAllowed()) {
            return;
        }
        Message msg = writer.obtainMessage();
        msg.arg1 = level;
        String text = id == null ? message : id.getTag() + " -> " + message;
        // the 999 (mparam) branch of the handler reads {key[, args]}
        msg.obj = level == Logger.RECORD ? new Object[] {text} : text;
        msg.sendToTarget();
    }

    private final class LogWriteHandler extends Handler {
        private SimpleDateFormat dateFormat;
        private SerializeFilter[] serializeFilters;

        public LogWriteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // An mparam message carries {key} or {key, args}, and each argument is written as its
            // own entry key->index->value. For key pay and args {"a", null} this writes
            // pay->0->"a" as JSON, then pay->1->null. Framework objects are written through
            // toString and android.* or com.android.* classes by class name, so neither kind is
            // ever serialized.
            if (msg.arg1 == Logger.RECORD) {
                Object[] msgs = (Object[]) msg.obj;
                String key = (String) msgs[0];
                if (msgs.length == 1) {
                    writeLog(Logger.RECORD, key);
                    return;
                }
                Object[] data = (Object[]) msgs[1];
                // A null or empty argument array writes just the key.
                if (data == null || data.length == 0) {
                    writeLog(Logger.RECORD, key);
                    return;
                }
                for (int i = 0, len = data.length; i < len; i ++) {
                    Object o = data[i];
                    if (o == null || o instanceof Context
                            || o instanceof View || o instanceof LayoutInflater
                            || o instanceof Fragment || o instanceof Service
                            || o instanceof ContentProvider || o instanceof BroadcastReceiver) {
                        writeLog(Logger.RECORD, key + "->" + Integer.toString(i)
                                + "->" + o);
                        continue;
                    }
                    String cls = o.getClass().getCanonicalName();
                    if (cls != null && (cls.startsWith("android.") || cls.startsWith("com.android."))) {
                        writeLog(Logger.RECORD, key + "->" + Integer.toString(i)
                                + "->" + cls);
                        continue;
                    }
                    try {
                        writeLog(Logger.RECORD, key + "->" + Integer.toString(i)
                                + "->" + JSON.toJSONString(o, getSerializeFilters()));
                    } catch (Exception e) {
                        writeLog(Logger.RECORD, key + "->" + Integer.toString(i)
                                + "->" + cls);
                    }
                }
            } else {
                writeLog(msg.arg1, (String) msg.obj);
            }
        }

        /**
         * Every failure, including a directory that cannot be made, an encryption error or a
         * failing append, ends the call without writing and without reporting.
         */
        private void writeLog(int level, String log) {
            try {
                // Created lazily and used only on the handler thread, since a SimpleDateFormat
                // must not be shared across threads.
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("y-MM-dd");
                }
                File dirV1 = new File(LogManager.getInstance().getLogDir(), "v1");
                if (!dirV1.exists() && !dirV1.mkdir()) {
                    return;
                }
                File dirDay = new File(dirV1, dateFormat.format(new Date()));
                if (!dirDay.exists() && !dirDay.mkdir()) {
                    return;
                }
                // The millisecond timestamp is added before encryption, so each append stores one
                // encrypted, Base64-encoded record of "<millis> <text>".
                String logToWrite = System.currentTimeMillis() + " " + log;
                File logFile = getLogFile(dirDay, level, logToWrite);
                synchronized (LogWriter.class) {
                    LogFileWriter.append(logFile, AesUtil.encrypt(logToWrite.getBytes()));
                }
            } catch (Exception e) {
            }
        }

        /**
         * 按照以下规则获取log文件名称
         * 按照时间统计，不同的时间分开存储
         * 按照级别分开存储
         * 单个文件大小不超过256K，超过则分文件
         *
         * @param dir   需要保存日志的文件夹
         * @param level 写日志等级
         * @param log   需要写入的日志
         * @return 写日志文件
         */
        private File getLogFile(File dir, int level, String log) {
            // Picks the highest-numbered <level>_<n> file in the day directory, or <level>_1 if
            // there is none, and rolls to n+1 once the size limit would be passed. With info_3 at
            // 262,000 bytes and a 200-character entry, 262,200 exceeds 262,144, so info_4 is used.
            // If the part after the first underscore is not an integer, parseInt throws and
            // writeLog drops the entry.
            String levelName = LogLevels.priorityToLevel(level);
            String[] names = dir.list();
            String fileName = null;
            int maxFrag = 0;
            for (String name : names) {
                int index = name.lastIndexOf(File.separatorChar);
                if (index > 0 && index < name.length()) {
                    name = name.substring(index + 1);
                }
                index = name.indexOf('_');
                if (index <= 0) {
                    continue;
                }
                String prefix = name.substring(0, index);
                if (levelName.equals(prefix)) {
                    String suffix = name.substring(index + 1);
                    int frag = Integer.parseInt(suffix);
                    if (frag > maxFrag) {
                        maxFrag = frag;
                        fileName = name;
                    }
                }
            }
            File toWrite;
            if (fileName == null) {
                toWrite = new File(dir, levelName + "_1");
            } else {
                int version = maxFrag;
                toWrite = new File(dir, fileName);
                long size = toWrite.length();
                if (size > 256 * 1024 || size + log.length() > 256 * 1024) {
                    toWrite = new File(dir, levelName + "_" + (version + 1));
                }
            }
            return toWrite;
        }

        /**
         * Built once per handler. The PropertyFilter drops every property whose owner is a
         * framework object or an android.* or com.android.* class, and the pre-filter caps nesting
         * at five levels.
         */
        private SerializeFilter[] getSerializeFilters() {
            if (serializeFilters == null) {
                SimplePropertyPreFilter serializeConfig = new SimplePropertyPreFilter();
                serializeConfig.setMaxLevel(5);
                serializeFilters = new SerializeFilter[] {new PropertyFilter() {
                    @Override
                    public boolean apply(Object object, String name, Object value) {
                        if (object == null || object instanceof Context
                                || object instanceof View || object instanceof LayoutInflater
                                || object instanceof Fragment || object instanceof Service
                                || object instanceof ContentProvider || object instanceof BroadcastReceiver) {
                            return false;
                        }
                        String cls = object.getClass().getCanonicalName();
                        return cls == null ||
                                !(cls.startsWith("android.") || cls.startsWith("com.android."));
                    }
                }, serializeConfig};
            }
            return serializeFilters;
        }
    }
}
