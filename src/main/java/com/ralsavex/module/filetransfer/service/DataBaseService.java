/*
 * Single entry point for writing transfer rows: the op string picks the action and the Bundle
 * carries its data. Every call goes to the ConnectivityHelper that FileTransferManager currently
 * holds. Any exception is caught and logged with code 11, so a failed write never reaches the
 * caller. An unknown op, or a model of any other type, does nothing.
 */
package com.ralsavex.module.filetransfer.service;

import android.os.Bundle;
import android.os.Parcelable;

import com.ralsavex.module.filetransfer.ConnectivityHelper;
import com.ralsavex.module.filetransfer.FileTransferManager;
import com.ralsavex.module.filetransfer.download.db.ChunkDownloadModel;
import com.ralsavex.module.filetransfer.download.db.LaunchDownloadModel;
import com.ralsavex.module.filetransfer.log.Logger;
import com.ralsavex.module.filetransfer.upload.db.ChunkUploadModel;
import com.ralsavex.module.filetransfer.upload.db.LaunchUploadModel;

/**
 * Writes the transfer records, at once on the calling thread, so a query right after a write
 * sees it.
 * <ul>
 * <li>"insert" / "modify": saves the "model" of the bundle (modify inserts a missing row);</li>
 * <li>"delete": deletes the row whose id is "taskId";</li>
 * <li>"removeAll" (launchDownload): deletes the chunk rows of the download at "finalUrl", chunk
 * indexes 1 to "connectionCount", so its chunks start again from byte 0.</li>
 * </ul>
 */
public class DataBaseService {

    public static void execute(String op, String table, Bundle b) {
        try {
            if ("insert".equals(op) || "modify".equals(op)) {
                // The four model types each convert themselves with toContentValues; save gets the
                // table name the caller passed, so caller and model must agree on the table.
                Parcelable model = b.getParcelable("model");
                if (model instanceof LaunchDownloadModel) {
                    helper().save(table, ((LaunchDownloadModel) model).toContentValues());
                } else if (model instanceof ChunkDownloadModel) {
                    helper().save(table, ((ChunkDownloadModel) model).toContentValues());
                } else if (model instanceof LaunchUploadModel) {
                    helper().save(table, ((LaunchUploadModel) model).toContentValues());
                } else if (model instanceof ChunkUploadModel) {
                    helper().save(table, ((ChunkUploadModel) model).toContentValues());
                }
            } else if ("delete".equals(op)) {
                // Deletes by the id column; the Bundle must carry the row id under "taskId".
                helper().delete(table, "id = ?", new String[]{b.getString("taskId")});
            } else if ("removeAll".equals(op)) {
                // Always deletes from chunkDownload, whatever table was passed. Chunk rows of that
                // URL with index up to the count are deleted, for example count 3 clears indexes
                // 1, 2 and 3.
                helper().delete("chunkDownload", ChunkDownloadModel.URL + " = ? AND " + ChunkDownloadModel.chunkIndexKey + " <= ?",
                        new String[]{String.valueOf(b.getString("finalUrl")), String.valueOf(b.getInt("connectionCount"))});
            }
        } catch (Exception e) {
            // Logged and swallowed: the caller continues as if the write had succeeded.
            Logger.error("database " + op + " " + table + " : " + e, 11);
        }
    }

    /**
     * Looked up on every call, so a helper that FileTransferManager replaces takes effect at once.
     */
    private static ConnectivityHelper helper() {
        return FileTransferManager.getInstance().getConnectivityHelper();
    }
}
