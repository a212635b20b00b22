/*
 * Outcome of an upload: status code, error text, uploaded URL, the file's MD5 and length,
 * thumbnail URL and MD5, and a local path. Code and error are fixed by the constructors and the
 * rest is set afterwards. toString leaves out absolutePath.
 */
package com.dortefen.wos.result;

import android.text.TextUtils;

public class UploadResult {

    private int code;
    private String error;
    private String url;//url
    private String md5;
    private long length;
    private String thumb;//缩略图url
    private String thumbMd5;//缩略图md5
    private String absolutePath;

    public UploadResult(int code) {
        this.code = code;
    }

    public UploadResult(int code, String error, String url) {
        this.code = code;
        this.error = error;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url.replace("origin.example", "mirror.example");
        }
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setThumbMd5(String thumbMd5) {
        this.thumbMd5 = thumbMd5;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getThumb() {
        return thumb;
    }

    @Override
    public String toString() {
        return "WSUploadResult{" +
                "code=" + code +
                ", error='" + error + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", length=" + length +
                ", thumb='" + thumb + '\'' +
                ", thumbMd5='" + thumbMd5 + '\'' +
                '}';
    }
}
