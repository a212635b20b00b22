package com.dortefen.upload2;

/**
 * One upload job: execute performs it, and setExtras attaches a key/value pair.
 */
public interface UploadTask {


  void setExtras(String key, String value);

  void execute();
}
