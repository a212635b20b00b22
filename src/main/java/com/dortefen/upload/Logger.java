/*
 * Sends debug and error logs to a delegate when one is set, otherwise to Android logging, and only
 * while debug is on.
 */
package com.dortefen.upload;

import android.support.annotation.Nullable;
import android.util.Log;

import com.dortefen.upload.util.LogDelegate;

public class Logger {

  private static boolean debug;

  private static LogDelegate sink;

  public static void setDebug(boolean debug) {
    Logger.debug = debug;
  }

  public static void logDebug(String msg) {
    if (sink != null) {
      sink.debug(msg);
    } else if (debug) {
      Log.d("WOS", msg);
    }
  }

  /**
   * A null error still reaches the delegate but is otherwise skipped.
   */
  public static void logError(@Nullable Throwable error) {
    if (sink != null) {
      sink.error(error);
    } else if (debug && error != null) {
      error.printStackTrace();
    }
  }
}
