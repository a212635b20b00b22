/*
 * Holds an upload configuration together with a file path.
 */
package com.ralsavex.check.common.util;

import com.dortefen.wos.upload.UploadConfig;

class FileRecord {
    UploadConfig request;
    String filePath;
}
