/*
 * Holds the outcome of one download; the setters are package-private, so only classes in this
 * package fill it. absolutePath points at the cache value file on success and stays null
 * otherwise.
 */
package com.dortefen.wos.download;

public class DownloadResult {
    /**
     * Starts at the precondition failure code, so a result that was never set reads as a failure.
     */
    private int code = -1000;
    private String absolutePath;
    private String error;
    private long duration;
    private String host;
    private String ip;
    private String url;

    public int getCode() {
        return code;
    }

    void setCode(int code) {
        this.code = code;
    }

    void setError(String error) {
        this.error = error;
    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    @Override
    public String toString() {
        return "WSDownloadResult{" +
                "code=" + code +
                ", absolutePath='" + absolutePath + '\'' +
                ", error='" + error + '\'' +
                ", duration=" + duration +
                ", host='" + host + '\'' +
                ", ip='" + ip + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
