/*
 * Uploads buffered log files over HTTP as two streams: open-client logs (type 1) and marking logs
 * (type 2). init keeps a config and a map of device and app parameters that is sent with every
 * upload. send does nothing while offline or until init has stored a config. For each type,
 * sendLogDir moves the current text file into a per-type folder, zips that folder and uploads the
 * zip. The upload callback then sets the LegoStateStore flag and deletes files. uploadingTypes,
 * guarded by its own lock, stops a second upload of the same type from starting before the first
 * one's callback has run.
 */
package com.dortefen.lego.service;

import android.content.Context;
import android.os.Build;

import com.dortefen.lego.clientlog.LegoClientLogManager;
import com.dortefen.lego.clientlog.LegoConfig;
import com.dortefen.lego.config.DirConfig;
import com.dortefen.lego.log.LegoLog;
import com.dortefen.lego.net.HttpUploader;
import com.dortefen.lego.net.UploadCallback;
import com.dortefen.lego.util.DeviceInfoUtils;
import com.dortefen.lego.util.DeviceUtils;
import com.dortefen.lego.util.FileUtils;
import com.dortefen.lego.util.LegoStateStore;
import com.dortefen.lego.util.NetworkUtils;
import com.dortefen.lego.util.ZipUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

//发送日志
public class LogSender {
  private static final String TAG = LegoLog.getTag(LogSender.class);
  private Map<String, String> commonParams;
  private LegoConfig config;
  /**
   * Created once under the class lock; volatile makes the constructed object visible to threads
   * that skip the lock.
   */
  private static volatile LogSender instance;
  private Context mAppContext;
  private final Set<Integer> uploadingTypes = new HashSet<>();

  private LogSender() {
  }

  public static LogSender getInstance() {
    if (instance == null) {
      synchronized (LogSender.class) {
        if (instance == null) {
          instance = new LogSender();
        }
      }
    }
    return instance;
  }

  /**
   * The common params are built only on the first call, or when a field is still null. Later calls
   * store a non-null receiveConfig and rewrite the config-derived entries from it. Network type
   * and client time are captured once, here.
   */
  public void init(Context appContext, LegoConfig receiveConfig) {
    if (this.config == null || this.mAppContext == null || this.commonParams == null) {
      this.mAppContext = appContext;
      // 保存config
      this.config = receiveConfig;
      // 存储公共参数
      this.commonParams = new HashMap<>();
      String ua = DeviceInfoUtils.encode(Build.MODEL);
      String osVersion = DeviceInfoUtils.encode(Build.VERSION.RELEASE);
      String brand = Build.BRAND;
      String netWorkType =
          DeviceInfoUtils.encode(NetworkUtils.getNetworkType(appContext));
      String resolution = DeviceUtils.getResolution(appContext);
      commonParams.put("lego_resolution", resolution);
      commonParams.put("lego_ua", ua);
      commonParams.put("lego_os", "android");
      commonParams.put("lego_osv", osVersion);
      commonParams.put("lego_ak47", "");
      commonParams.put("lego_brand", brand);
      commonParams.put("lego_mac", DeviceUtils.getMac(appContext));
      commonParams.put("lego_apn", netWorkType);
      commonParams.put("lego_clienttime", System.currentTimeMillis() + "");
      commonParams.put("f", "58");
    }
    if (receiveConfig != null) {
      this.config = receiveConfig;
    }
    if (this.config != null) {
      commonParams.put("lego_devid", DeviceUtils.getDeviceId(appContext, config.getDeviceId()));
      commonParams.put("lego_devqid", config.getDeviceQid());
      commonParams.put("lego_appid", config.getAppid());
      commonParams.put("lego_productorid", config.getProductorId());
      commonParams.put("lego_channelid", config.getChannel());
      commonParams.put("lego_version", config.getVersion());
      commonParams.put("lego_lat", String.valueOf(config.getLatitude()));
      commonParams.put("lego_lon", String.valueOf(config.getLongitude()));
    }
  }

  public void send() {
    LegoLog.debug(TAG, "@s@ sendLegoLog ");
    if (config == null) {
      LegoLog.debug(TAG, "@s@ LegoSender is not initialize");
      return;
    }
    boolean isConnected = NetworkUtils.isConnected(mAppContext);
    if (!isConnected) {
      LegoLog.debug(TAG, "@s@ sendLegoLog isn't Connect ");
      return;
    }
    String sourceLogRootDir = LegoClientLogManager.getInstance().getLogDir();
    String markingSourcePath = sourceLogRootDir + "/marking.txt";
    // The .txt and .zip files sit directly under the manager's log root, while the per-type
    // folders are named by DirConfig.
    String markingLogDir = sourceLogRootDir + DirConfig.DirNames.markingDir;
    String markingZip = sourceLogRootDir + "/marking.zip";
    String openClientSourcePath = sourceLogRootDir + "/openclient.txt";
    String openClientLogDir = sourceLogRootDir + DirConfig.DirNames.openClientDir;
    String openClientZip = sourceLogRootDir + "/openclient.zip";

    // 发送开屏广告日志
    sendLogDir(openClientSourcePath, openClientLogDir, openClientZip, config.getOpenClientUrl(), 1);
    // 发送常规打点日志
    sendLogDir(markingSourcePath, markingLogDir, markingZip, config.getMarkingUrl(), 2);
  }

  private void sendLogDir(String sourcePath, final String logDir, final String zipPath, String url,
      final int logType) {
    LegoLog.debug(TAG, "@s@ sendLegoLog sourceDir = %s ; logDir = %s ; zipDir = %s ; url = %s ",
        sourcePath, logDir, zipPath, url);

    synchronized (uploadingTypes) {
      // add returns false when the type is already in the set, for example when a second send()
      // for type 2 arrives while its upload still waits for onResult.
      if (!uploadingTypes.add(logType)) {
        LegoLog.debug(TAG, "@s@ sendLegoLog upload in progress");
        return;
      }
    }

    FileUtils.createDir(logDir);

    File sourceFile = new File(sourcePath);
    if (!sourceFile.exists()) {
      LegoLog.debug(TAG, "@s@ sendLegoLog no LogSourceFile");
    } else {
      LegoLog.debug(TAG, "@s@ sendLegoLog file rename");
      // After the file is moved out under a time-stamped name, later writes start a new source
      // file. Files kept from earlier failed uploads sit beside it in the folder, so one zip
      // carries all of them.
      sourceFile.renameTo(new File(logDir + File.separator + System.currentTimeMillis() + ".txt"));
    }
    //判断日志是否为空
    if (FileUtils.isEmpty(logDir)) {//没有缓存日志
      LegoLog.debug(TAG, "sendLegoLog isEmpty ");
      // An empty folder ends the run here, and this path must free the type itself because no
      // callback will run.
      LegoStateStore.setHasLog(mAppContext, false, logType);
      synchronized (uploadingTypes) {
        uploadingTypes.remove(logType);
      }
      return;
    }
    //有缓存日志
    //删除压缩缓存
    FileUtils.delete(zipPath);
    //zip打包
    try {
      LegoLog.debug(TAG, "@s@ sendLegoLog zip file");
      ZipUtils.zip(logDir + File.separator, zipPath);
    } catch (Exception e) {
      // A zip failure is only logged, and the upload is still attempted with zipPath.
      LegoLog.error(e, TAG, "@s@ sendLegoLog zip file");
    }
    //发送
    LegoLog.debug(TAG, "@s@ sendLegoLog zip send");

    HttpUploader.getInstance()
        .upload(url, "logfile", zipPath, null, commonParams, new UploadCallback() {
          @Override public void onResult(boolean isSucc, String message) {
            //发送成功 清空缓存文件
            if (isSucc) {
              LegoLog.debug(TAG, "@s@ sendLegoLog zip send successful");
              // 删除压缩文件。
              boolean zipDelete = FileUtils.delete(zipPath);
              LegoLog.debug(TAG, "@s@ sendLegoLog success zipfile delete : %s", zipDelete);
              boolean fileDelete = FileUtils.delete(logDir);
              LegoLog.debug(TAG, "sendLegoLog success fileDelete delete: %s", fileDelete);
              LegoStateStore.setHasLog(mAppContext, false, logType);
              LegoStateStore.updateLastSendTime(mAppContext);
            } else {
              //标记仍有待发送的日志
              LegoStateStore.setHasLog(mAppContext, true, logType);
              LegoLog.debug(TAG, "@s@ ssendLegoLog failed");
              boolean zipDelete = FileUtils.delete(zipPath);
              LegoLog.debug(TAG, "@s@ sendLegoLog failed zipfile delete:" + zipDelete);
            }
            // The type is freed in both outcomes so the next send can start; until then, repeat
            // sends for this type return early.
            synchronized (uploadingTypes) {
              uploadingTypes.remove(logType);
            }
          }
        });
  }
}
