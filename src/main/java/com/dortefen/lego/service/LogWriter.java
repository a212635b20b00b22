/*
 * Appends log records to per-type text files and may trigger an immediate upload. writeBundleLog
 * turns a Bundle into a LogRecord. writeLog writes the record's trimmed content as one URL-encoded
 * line to openclient.txt or marking.txt under the manager's log dir, then marks that type as
 * pending in LegoStateStore. It asks LegoSendScheduler to send now when logs were already pending
 * and the send interval is over. LogSender later moves these same files away for upload.
 */
package com.dortefen.lego.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.lego.clientlog.LegoClientLogManager;
import com.dortefen.lego.clientlog.LegoSendScheduler;
import com.dortefen.lego.clientlog.LogRecord;
import com.dortefen.lego.log.LegoLog;
import com.dortefen.lego.util.FileUtils;
import com.dortefen.lego.util.LegoStateStore;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

// 写入日志
public class LogWriter {
  private static final String TAG = LegoLog.getTag(LogWriter.class);

  private static volatile LogWriter instance;

  private LogWriter() {
  }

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

  public void writeLog(Context context, LogRecord logRecord) {

    if (logRecord == null) {
      return;
    }
    LegoLog.debug(TAG, "@W@ writeLegoLog ");
    LegoLog.debug(TAG, "@W@ writeLegoLog thread" + Thread.currentThread());
    //这里的处理是当前的日志写入到缓存池和发送到服务器上去
    String body = logRecord.getContent().trim();
    LegoLog.debugForced(TAG, "@W@ writeLegoLog content** " + body);

    // 写入到日志文件
    writeLogToFile(body, logRecord.isOpenClient());

    //检查发送标识
    boolean hadPendingLog =
        LegoStateStore.hasLog(context);
    LegoLog.debug(TAG, "@W@ writeLegoLog isHaveLog %b ", hadPendingLog);
    // Types 1 and 2 match the numbers LogSender uses for the open-client and marking streams.
    int type = logRecord.isOpenClient() ? 1 : 2;
    LegoStateStore.setHasLog(context, true, type);
    //如果已超过发送间隔，并且有待发送的日志
    if (hadPendingLog && LegoStateStore.isOverTime(context)) {
      LegoLog.debug(TAG, "@W@ writeLegoLog isOverTime & start sendlog ");
      LegoSendScheduler.sendNow(context);
    }
  }

  public void writeBundleLog(Context context, Bundle b) {
    if (b == null) {
      return;
    }
    LogRecord logRecord = LogRecord.fromBundle(b);
    writeLog(context, logRecord);
  }

  private void writeLogToFile(String content, boolean isOpenclient) {
    if (TextUtils.isEmpty(content)) {
      return;
    }
    try {
      String logDir = LegoClientLogManager.getInstance().getLogDir();
      File logDirFile = new File(logDir);
      if (!logDirFile.exists()) {
        logDirFile.mkdirs();
        LegoLog.debug(TAG, "@W@ writeLogToFile logDir mkdirs");
      }

      String filePath = isOpenclient ? logDir + "/openclient.txt" : logDir + "/marking.txt";
      // Encoding keeps each record on one line: content "a b\nc" becomes "a+b%0Ac" and is written
      // followed by CRLF.
      String encodeStr = URLEncoder.encode(content, "utf-8");
      StringBuffer buffer = new StringBuffer();
      buffer.append(encodeStr);
      buffer.append("\r\n");
      LegoLog.info(TAG, "@W@ writeLogToFile isOpenclient %b ", isOpenclient);
      FileUtils.appendToFile(filePath, buffer.toString());
      LegoLog.info(TAG, "@W@ writeLogToFile success isOpenclient %b ", isOpenclient);
    } catch (IOException e) {
      LegoLog.error(e, TAG, "@W@ writeLogToFile IOException");
    }
  }
}
