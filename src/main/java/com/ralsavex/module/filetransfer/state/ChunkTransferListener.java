/*
 * Receives upload events. Every callback except onChunkProgress and onChunkComplete takes the
 * whole upload's LaunchUploadModel; those two take one chunk's ChunkUploadModel. The error
 * callback also carries the exception and a numeric code, for example 14 for a Wi-Fi-only upload
 * started off Wi-Fi in ImageShare.
 */
package com.ralsavex.module.filetransfer.state;

import com.ralsavex.module.filetransfer.upload.db.ChunkUploadModel;
import com.ralsavex.module.filetransfer.upload.db.LaunchUploadModel;

/**
 * Description: 上传监听. Every callback has an empty body, so a subclass overrides only the events it
 * cares about. FileTransferService calls them on its handler's thread.
 */
public abstract class ChunkTransferListener {

    public void onUploadStart(LaunchUploadModel model) {}

    public void onUploadProgress(LaunchUploadModel model) {}

    public void onUploadPause(LaunchUploadModel model) {}

    public void onUploadComplete(LaunchUploadModel model) {}

    /**
     * The code tells the cause; the exception may be one built for the report rather than thrown
     * by I/O.
     */
    public void onUploadError(LaunchUploadModel model, Exception e, int errorCode) {}

    public void onUploadCancel(LaunchUploadModel model) {}

    public void onUploadResume(LaunchUploadModel model) {}

    public void onUploadWait(LaunchUploadModel model) {}

    public void onUploadRetry(LaunchUploadModel model) {}

    public void onChunkProgress(ChunkUploadModel model) {}

    public void onChunkComplete(ChunkUploadModel model) {}
}
