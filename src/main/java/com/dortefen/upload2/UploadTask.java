package com.dortefen.upload2;

/**
 * One upload job: execute performs it, and setThumb attaches the thumbnail and its MD5 to the
 * result.
 */
public interface UploadTask {


  void setThumb(String thumb, String thumbMd5);

  void execute();
}
