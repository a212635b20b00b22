/*
 * Process-wide singleton that owns transfer tasks and the thread pools that run them.
 * startDownload builds a DownloadTask, stops any task already registered under the same id,
 * submits the new one to a three-thread task pool and records it in the shared task map and the
 * download map. Upload tasks are read from a separate map. Network callbacks use these maps: a
 * reconnect rebuilds and resubmits tasks according to Wi-Fi state, and a disconnect stops every
 * task in the shared map. Collaborators such as the chunk counter and namers are created lazily,
 * and custom ones are preferred over the holder defaults.
 */
package com.ralsavex.module.filetransfer;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralsavex.module.filetransfer.download.ChunkThreadNameFactory;
import com.ralsavex.module.filetransfer.download.DownloadTask;
import com.ralsavex.module.filetransfer.download.FileSizeTierCalculator;
import com.ralsavex.module.filetransfer.download.LaunchThreadNameFactory;
import com.ralsavex.module.filetransfer.log.Logger;
import com.ralsavex.module.filetransfer.netmonitor.NetUtils;
import com.ralsavex.module.filetransfer.state.DownloadListener;
import com.ralsavex.module.filetransfer.upload.ImageShare;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件传输管理器
 */
public class FileTransferManager {
    public static float ratio;
    /**
     * Application context set by init; it is null until then and is read when the connectivity
     * helper is first created.
     */
    public static Context mAppContext;

    private FileSizeTierCalculator defaultChunkCounter;
    private LaunchThreadNameFactory defaultNamer;
    private ChunkThreadNameFactory defaultFileNamer;
    /**
     * Download tasks by id, walked by onNetworkChanged to rebuild them; removeTask does not touch
     * this map.
     */
    private Map<String,DownloadTask> downloadTasks;
    private Map<String, ImageShare> uploadTasks;
    /**
     * Runs whole download and upload tasks, three at a time; created on first use.
     */
    private ExecutorService taskExecutor;
    /**
     * Separate five-thread pool handed out by getChunkExecutor, also created on first use.
     */
    private ExecutorService chunkExecutor;

    /**
     * When non-null, each custom collaborator overrides its holder default in the matching getter.
     */
    private ThreadNameFactory customFileNamer;
    private ThreadNameFactory customNamer;
    private FileSizeClassifier customChunkCounter;

    private ConnectivityHelper connectivityHelper;

    /**
     * Pool sizes are read only when each executor is first created.
     */
    private static int taskThreadCount = 3;
    private static int chunkThreadCount = 5;

    public void init(Context context) {
        mAppContext = context;
    }

    /**
     * Both limits are strict. Exactly 65536 bytes, or exactly 100 ms, since the last report does
     * not report.
     */
    public static boolean shouldReportProgress(long deltaBytes, long deltaMillis) {
        //字节增量和时间间隔同时超过阈值，才刷新进度
        return deltaBytes > 65536L && deltaMillis > 100L;
    }

    /**
     * The id comes from the built task. A repeat request that maps to the same id stops the
     * running task with stop(false) before the new one is submitted, and the new task then
     * overwrites both map entries under that id.
     */
    public String startDownload(String url, String downloadLocalPath, DownloadListener listener, boolean wifiOnly, boolean foreground, Intent intent) {
        DownloadTask task = new DownloadTask.Builder()
                .setUrl(url)
                .setLocalPath(downloadLocalPath)
                .addListener(listener)
                .setWifiOnly(wifiOnly)
                .setForeground(foreground)
                .setIntent(intent)
                .build();
        TransferTask existingTask = getTask(task.getId());
        if (existingTask != null) {
            Logger.warn("\u8be5\u4efb\u52a1\u6b63\u5728\u8fd0\u884c\uff0c\u91cd\u590d\u542f\u52a8\u4f1a\u8986\u76d6\u7ed3\u675f\u4e0a\u4e00\u4e2a\u4efb\u52a1\uff0c\u5f00\u59cb\u65b0\u7684\u4efb\u52a1");
            existingTask.stop(false);
        }
        getTaskExecutor().execute(task);
        String id = task.getId();
        getTaskMap().put(id, task);
        getDownloadTasks().put(id, task);
        return id;
    }

    public TransferTask getTask(String id) {
        return getTaskMap().get(id);
    }

    /**
     * Removes the id from the shared task map only; the download and upload maps keep their
     * entries.
     */
    public void removeTask(String id) {
        if (getTaskMap().containsKey(id)) {
            getTaskMap().remove(id);
        }
    }

    /**
     * Lazy holder idiom: the JVM runs InstanceHolder's initialiser once, on the first call, and
     * that creates the instance.
     */
    public static FileTransferManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Static, unlike the other maps, but reached only through the singleton; it holds download and
     * upload tasks alike, keyed by id.
     */
    private static Map<String, TransferTask> taskMap;
    public Map<String, TransferTask> getTaskMap() {
        if (taskMap == null) {
            taskMap = new HashMap<>();
        }
        return taskMap;
    }
    /**
     * Holds the singleton and the default collaborators handed out by the getters below.
     */
    private static class InstanceHolder {
        static FileTransferManager instance = new FileTransferManager();
        static LaunchThreadNameFactory defaultNamer = new LaunchThreadNameFactory();
        static ChunkThreadNameFactory defaultFileNamer = new ChunkThreadNameFactory();
        static FileSizeTierCalculator defaultChunkCounter = new FileSizeTierCalculator();

        static Gson gson = new Gson();
    }

    public ExecutorService getTaskExecutor() {
        if (taskExecutor == null) {
            taskExecutor = Executors.newFixedThreadPool(taskThreadCount);
        }
        return taskExecutor;
    }

    public ExecutorService getChunkExecutor() {
        if (chunkExecutor == null) {
            chunkExecutor = Executors.newFixedThreadPool(chunkThreadCount);
        }
        return chunkExecutor;
    }

    public Map<String, DownloadTask> getDownloadTasks() {
        if(downloadTasks == null) {
            downloadTasks = new HashMap<>();
        }
        return downloadTasks;
    }

    public Map<String, ImageShare> getUploadTasks() {
        if(uploadTasks == null) {
            uploadTasks = new HashMap<>();
        }
        return uploadTasks;
    }
    /**
     * Caches the holder default in the instance field on the first call, then returns the custom
     * classifier if one is set, otherwise that default.
     */
    public FileSizeClassifier getChunkCounter() {
        if (defaultChunkCounter == null) {
            defaultChunkCounter = InstanceHolder.defaultChunkCounter;
        }
        return customChunkCounter == null ? defaultChunkCounter : customChunkCounter;
    }
    /**
     * Same pattern as getChunkCounter; this namer also yields the name FileTransferContext returns
     * before the service binds.
     */
    public ThreadNameFactory getNamer() {
        if (defaultNamer == null) {
            defaultNamer = InstanceHolder.defaultNamer;
        }
        return customNamer == null ? defaultNamer : customNamer;
    }

    /**
     * Defaults to ChunkThreadNameFactory, while getNamer defaults to LaunchThreadNameFactory.
     */
    public ThreadNameFactory getFileNamer() {
        if (defaultFileNamer == null) {
            defaultFileNamer = InstanceHolder.defaultFileNamer;
        }
        return customFileNamer == null ? defaultFileNamer : customFileNamer;
    }

    /**
     * Built once from mAppContext, so the first call must come after init or the helper is built
     * with a null context.
     */
    public ConnectivityHelper getConnectivityHelper() {
        if (connectivityHelper == null) {
            connectivityHelper = new ConnectivityHelper(mAppContext);
        }
        return connectivityHelper;
    }

    /**
     * Does nothing unless NetUtils reports a connection on FileTransferContext.sContext. On Wi-Fi,
     * whether from netType or the current state, every non-null download and upload is stopped
     * with stop(false) and replaced by a new task that copies its url or host, path, listeners,
     * flags and intent. Otherwise only tasks not marked wifiOnly are replaced, and wifiOnly ones
     * are logged and left as they are.
     */
    public void onNetworkChanged(NetUtils.NetType netType) {
        if(!NetUtils.isNetworkConnected(FileTransferContext.sContext)){
            return;
        }
        /**
         * 通知网络连接，停止并自动重启下载任务和上传任务
         */
        if(netType == NetUtils.NetType.WIFI || NetUtils.isWifi(FileTransferContext.sContext)) {
            for (Map.Entry<String, DownloadTask> entry : getDownloadTasks().entrySet()) {
                DownloadTask task = entry.getValue();
                if(task != null) {
                    task.stop(false);
                    // 原有的task不要开启了
                    DownloadTask newTask = new DownloadTask.Builder()
                            .setUrl(task.getUrl())
                            .setLocalPath(task.getLocalPath())
                            .setListeners(task.getListeners())
                            .setWifiOnly(task.isWifiOnly())
                            .setForeground(task.isForeground())
                            .setIntent(task.getIntent())
                            .build();
                    // The new task is stored under its own id in the shared map and in its type
                    // map, overwriting the old entry when the ids match.
                    getTaskExecutor().execute(newTask);
                    String id = newTask.getId();
                    getTaskMap().put(id, newTask);
                    getDownloadTasks().put(id, newTask);
                }
            }
            for (Map.Entry<String, ImageShare> entry : getUploadTasks().entrySet()) {
                ImageShare task = entry.getValue();
                if(task != null) {
                    task.stop(false);
                    // 原有的task不要开启了
                    ImageShare newTask = new ImageShare.Builder<>()
                            .setHost(task.getHost())
                            .setLocalPath(task.getLocalPath())
                            .setForeground(task.isForeground())
                            .setIntent(task.getIntent())
                            .setListeners(task.getListeners())
                            .setCallback(task.getCallback())
                            .setWifiOnly(task.isWifiOnly())
                            .build();
                    // Uploads restart on the same task pool as downloads, not on the chunk pool.
                    getTaskExecutor().execute(newTask);
                    String id = newTask.getId();
                    getTaskMap().put(id, newTask);
                    getUploadTasks().put(id, newTask);
                }
            }

        }else {
            for (Map.Entry<String, DownloadTask> entry : getDownloadTasks().entrySet()) {
                DownloadTask task = entry.getValue();
                // Example: on mobile data a task with wifiOnly true is neither stopped nor
                // rebuilt, only logged, so it stays in the maps for the next Wi-Fi change.
                if(!task.isWifiOnly()) {//非wifi任务自动执行，其他的要看用户
                    if (task != null) {
                        task.stop(false);
                        DownloadTask newTask = new DownloadTask.Builder()
                                .setUrl(task.getUrl())
                                .setLocalPath(task.getLocalPath())
                                .setListeners(task.getListeners())
                                .setWifiOnly(task.isWifiOnly())
                                .setForeground(task.isForeground())
                                .setIntent(task.getIntent())
                                .build();
                        getTaskExecutor().execute(newTask);
                        String id = newTask.getId();
                        getTaskMap().put(id, newTask);
                        getDownloadTasks().put(id, newTask);
                    }
                } else {
                    Logger.warn("\u7f51\u7edc\u6062\u590d\u4e3a" + netType + ",\u4f46\u662f\u8be5\u4efb\u52a1\u53ea\u80fd\u5728wifi\u4e0b\u8fd0\u884c\uff0c\u6240\u4ee5\u4e0d\u80fd\u6267\u884c");
                }
            }
            //上传系列
            for (Map.Entry<String, ImageShare> entry : getUploadTasks().entrySet()) {
                ImageShare task = entry.getValue();
                // Same rule as for downloads: on mobile data only tasks not restricted to Wi-Fi
                // restart.
                if(!task.isWifiOnly()) {//非wifi任务自动执行，其他的要看用户
                    if(task != null) {
                        task.stop(false);
                        ImageShare newTask = new ImageShare.Builder<>()
                                .setHost(task.getHost())
                                .setLocalPath(task.getLocalPath())
                                .setForeground(task.isForeground())
                                .setIntent(task.getIntent())
                                .setListeners(task.getListeners())
                                .setCallback(task.getCallback())
                                .setWifiOnly(task.isWifiOnly())
                                .build();
                        getTaskExecutor().execute(newTask);
                        String id = newTask.getId();
                        getTaskMap().put(id, newTask);
                        getUploadTasks().put(id, newTask);
                    }
                }else {
                    Logger.warn("\u7f51\u7edc\u6062\u590d\u4e3a" + netType + ",\u4f46\u662f\u8be5\u4efb\u52a1\u53ea\u80fd\u5728wifi\u4e0b\u8fd0\u884c\uff0c\u6240\u4ee5\u4e0d\u80fd\u6267\u884c");
                }
            }
        }

    }
    /**
     * Stops each task in the shared map with stop(true), while the restart paths pass false.
     * Entries stay in all maps, so a later onNetworkChanged can rebuild them from the download and
     * upload maps.
     */
    public void onNetworkDisconnected() {
        /**
         * 将所有任务都停止
         */
        Logger.warn("\u7f51\u7edc\u65ad\u5f00\uff0c\u505c\u6b62\u6240\u6709\u7684\u4e0a\u4f20/\u4e0b\u8f7d\u4efb\u52a1");
        for(Map.Entry<String, TransferTask> entry : getTaskMap().entrySet()) {
            entry.getValue().stop(true);
        }
    }

}
