/*
 * Holds the process-wide logging setup. install builds a fresh instance and creates the zlog
 * folder under the app data directory. It then initializes WormholeSettings with LogWriter as its
 * callback, reads a stored ZConfig and trace flag through PrefsManager, configures Logger, prunes
 * old dated log folders and starts an upload. getInstance returns null until install has run.
 * Other classes read the device id, cookie and upload URL through this class, and get empty
 * strings when no provider was given. archiveLogs compresses recent logs. uploadLogs sends the
 * compressed files through LogUploader, and a volatile flag skips a new upload while one is marked
 * running.
 */
package com.ralsavex.locallog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.dortefen.ralsavex.lib.log.interceptor.LogInterceptor;
import com.dortefen.ralsavex.lib.log.trace.TraceInterceptor;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.dortefen.ralsavex.lib.log.core.LoggerConfig;
import com.ralsavex.wormhole.WormholeSettings;
import com.ralsavex.wormhole.cache.PrefsManager;

public class LogManager {

    private final static String TAG = "m";

    /**
     * Set by install; when true, Logger gets MIN_VALUE thresholds and the trace interceptor is
     * added.
     */
    static boolean DEBUG = false;

    @SuppressLint("StaticFieldLeak")
    private static volatile LogManager instance;
    @SuppressLint("ContextLeak")
    private Context mAppContext;
    private File logDir;
    private boolean disallowTrace = false;

    private ZConfig.UploadConfig uploadConfig;
    private DeviceInfoProvider deviceProvider;
    private volatile boolean uploading = false;

    private LogManager(Context context) {
        mAppContext = context;
        logDir = new File(context.getApplicationInfo().dataDir, "zlog");
        if (!logDir.exists()) {
            boolean r = logDir.mkdir();
            if (!r) {
                // A null logDir makes deleteExpiredLogs return at once and is what getLogDir hands
                // out.
                logDir = null;
            }
        }
    }

    private void init(String wormholeKey, boolean debug, DeviceInfoProvider provider) {
        deviceProvider = provider;
        WormholeSettings.init(mAppContext, wormholeKey, debug);
        WormholeSettings.setCallback(LogWriter.getInstance());
        PrefsManager pm = PrefsManager.getInstance();
        ZConfig config = null;
        // Without PrefsManager, config stays null and disallowTrace false, so uploadConfig is null
        // and uploadLogs returns early.
        if (pm != null) {
            config = pm.getObject("zlog_config", ZConfig.class);
            disallowTrace = pm.getBoolean("zlog_config_disallow_trace", false);
        }

        uploadConfig = config != null ? config.getUploadConfig() : null;

        applyConfig(config != null ? config.getCollectConfig() : null);

        //清理过期日志（十天以前）
        deleteExpiredLogs();
        //上传日志
        uploadLogs();
    }

    public static synchronized void install(Context context, String wormholeKey, boolean debug, DeviceInfoProvider provider) {
        DEBUG = debug;
        // Each call replaces any earlier instance and rebuilds the Logger configuration from
        // scratch.
        instance = new LogManager(context);
        instance.init(wormholeKey, debug, provider);
    }

    public static LogManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return mAppContext;
    }

    public File getLogDir() {
        return logDir;
    }

    public boolean isTraceAllowed() {
        return !disallowTrace;
    }

    String getDeviceId() {
        return deviceProvider != null ? deviceProvider.getDeviceId() : "";
    }

    String getCookie() {
        return deviceProvider != null ? deviceProvider.getCookie() : "";
    }

    String getUploadUrl() {
        return deviceProvider != null ? deviceProvider.getUploadUrl() : "";
    }

    private void applyConfig(ZConfig.CollectConfig config) {
        //设置过滤tag
        LogWriter writer = LogWriter.getInstance();
        writer.setTags(config != null ? config.getMparams() : null);

        //初始化LoggerConfig
        int levelLimit = Logger.WARN;
        // A missing config or an invalid level keeps the WARN default.
        if (config != null && LogLevels.isValidLevel(config.getLevel())) {
            levelLimit = LogLevels.levelToPriority(config.getLevel());
        }
        // Chooses the level threshold: MIN_VALUE in debug lets every level through, MAX_VALUE when
        // trace is disallowed, otherwise levelLimit; outside debug a null fills the trace
        // interceptor slot.
        LoggerConfig loggerConfig = new LoggerConfig.LoggerConfigBuilder()
                .addInterceptor(writer)
                .addInterceptor(DEBUG ? new TraceInterceptor() : null)
                .addInterceptor(new LogInterceptor())
                .setLevel(DEBUG ? Integer.MIN_VALUE : disallowTrace ? Integer.MAX_VALUE : levelLimit)
                .doLevel(DEBUG ? Integer.MIN_VALUE : Integer.MAX_VALUE)
                .setDebug(DEBUG)
                .build();

        Logger.init(loggerConfig);
    }

    /**
     * 调用该方法删除过期日志
     */
    private void deleteExpiredLogs() {
        if (logDir == null || !logDir.exists()) {
            return;
        }
        long timeMillis = System.currentTimeMillis();
        // Ten days is 864,000,000 ms; the cutoff counts back from the current moment.
        long last10Day = timeMillis - 10 * 24 * 60 * 60 * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("y-M-d");
        // Expects the layout logDir/<platform>/<y-M-d>/; plain files at either level and folder
        // names that fail to parse are skipped, and a parsed name means local midnight of that
        // day.
        for (File platform : logDir.listFiles()) {
            if (platform.isFile()) {
                continue;
            }
            for (File dir : platform.listFiles()) {
                if (dir.isFile()) {
                    continue;
                }
                long t;
                try {
                    t = sdf.parse(dir.getName()).getTime();
                } catch (Exception e) {
                    continue;
                }
                if (t < last10Day) {
                    // A day folder that is more than ten days older than now is emptied.
                    LogFileUtil.clearDirectory(dir);
                }
            }
        }
    }

    /**
     * 调用该方法压缩指定日志
     */
    public void archiveLogs(ZipCallback callback) {
        SimpleDateFormat sdf = new SimpleDateFormat("y-M-d");
        // Seven days is 604,800,000 ms, within int range, so the product does not overflow before
        // becoming a Date.
        Date date = new Date(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000);

        //压缩日志
        LogFileFinder finder = new LogFileFinder.FinderBuilder()
                .setLogDir(logDir)
                .setLevels(new String[]{"debug", "verbose", "info", "warn", "mparam", "unknown"})
                .setStartDate(sdf.format(date))
                .build();

        LogCompressor compressor = new LogCompressor(finder, Long.MAX_VALUE, callback);
        compressor.compress();

    }

    /**
     * 调用上传压缩过的日志
     */
    public void uploadLogs() {
        // Lists the compressed archives; a null listing, an empty folder, a running upload, a
        // missing or invalid upload config, or no network all skip the upload.
        File[] files = LogCompressor.getCompressDir().listFiles();
        if (files == null
                || files.length <= 0
                || uploading
                || uploadConfig == null
                || !LogLevels.areValidLevels(uploadConfig.getLevels())
                || !LogFileUtil.isNetworkAvailable()) {
            //没有文件
            //正在上传
            //没有上传开关
            //上传级别
            //网络状态
            return;
        }

        String category = uploadConfig.getUploadCategory();
        // Only the value "wifi" requires a Wi-Fi link; any other category uploads on any network.
        if (!TextUtils.isEmpty(category) && category.equals("wifi") && !LogFileUtil.isWifiConnected()) {
            //wifi上传
            return;
        }

        // Set before the upload thread starts and cleared only by onComplete, which LogUploader
        // posts once after all files.
        uploading = true;
        List<File> fileList = Arrays.asList(files);
        LogUploader uploader = new LogUploader(fileList, new LogUploader.UploadListener() {
            @Override
            public void onFileUploaded(File file) {
                //清理该文件记录
                LogFileUtil.deleteFile(file);
                // Reached only after the server returns respCode 0, so files that failed stay for
                // the next uploadLogs call.
                Logger.d("%s %s", TAG, file.getAbsolutePath());
            }

            @Override
            public void onComplete() {
                uploading = false;
                Logger.d("%s %s", TAG, "upload complete");
            }
        });
        uploader.start();
    }
}
