/*
 * Captures a local file once, in the constructor: path, name, size, extension without the dot,
 * SHA-1, MD5 and a unique name built from them. The getters only return these stored values, so
 * later changes to the file are not seen. uniqueName is the only value that can be replaced.
 */
package com.dortefen.wos.upload;

import android.support.annotation.NonNull;

import com.dortefen.upload.util.FileUtils;

import java.io.File;

public class FileInfo {
    private File file;
    private String filePath;
    private String fileName;
    private String sha1;
    private String md5;
    private long size;
    private String extension;
    private String uniqueName;

    public FileInfo(@NonNull String filePath) {
        this(new File(filePath));
    }

    public FileInfo(@NonNull File file) {
        this.file = file;
        this.filePath = file.getAbsolutePath();
        // java.io.File reports 0 for a missing file, so size is 0 then.
        this.size = file.length();
        // Defaults to "" with no extension, and uniqueName then ends in a bare dot, such as abc.
        this.extension = FileUtils.getFileExtension(file.getName(), "");
        // Index 0 is taken as SHA-1 and index 1 as MD5.
        String[] values = FileUtils.computeSha1AndMd5(file);
        this.sha1 = values[0];
        this.md5 = values[1];
        this.fileName = file.getName();
        // Built from the MD5, not the SHA-1; setUniqueName can later replace it independently of
        // md5 and extension.
        this.uniqueName = this.md5 + "." + this.extension;
    }

    public File getFile() {
        return file;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSha1() {
        return sha1;
    }

    public String getMd5() {
        return md5;
    }


    public long getSize() {
        return size;
    }

    /**
     * 唯一文件名:"{md5}.{extension}"
     */
    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    /**
     * 不包含'.'
     */
    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "WSFile{" +
                "file=" + file +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", extension='" + extension + '\'' +
                ", uniqueName='" + uniqueName + '\'' +
                '}';
    }
}
