/*
 * Mutable reply holder; every field except code stays null until its setter runs.
 */
package com.dortefen.upload2;

/**
 * Reply of a token, single-upload or precheck request: the code, the error text, the file's URL,
 * and for a token the server-issued file name and signature.
 */
public class ApiResult {
    /**
     * Not 0 until a reply sets it: parseSignResponse leaves it as it is when respCode isn't 0, and
     * a refused token must not pass as success.
     */
    private int code = -1;
    private String error;
    private String url;
    private String fileName;
    private String sig;

    /**
     * -1 means no reply has set a code yet.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
