/*
 * Receives one upload's outcome from HttpUploader: a success flag and a message.
 */
package com.dortefen.lego.net;

public interface UploadCallback {
    /**
     * isSucc is true for a 2xx reply; message is the reply body or the error.
     */
    void onResult(boolean isSucc, String message);
}
