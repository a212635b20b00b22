/*
 * SQLite persistence for transfer state, stored in filetransfer.db at schema version 1. Each of
 * the four tables uses a TEXT ID primary key, and every column name comes from the model classes'
 * constants, so onCreate and the readers always agree on names. save upserts a whole row from
 * ContentValues, delete removes rows by a where clause, and the three readers turn rows matching
 * one ID into model objects. All public methods are synchronized on the helper, so calls through
 * one instance never overlap, and the database is opened lazily on the first call.
 */
package com.ralsavex.module.filetransfer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsavex.module.filetransfer.download.db.ChunkDownloadModel;
import com.ralsavex.module.filetransfer.download.db.LaunchDownloadModel;
import com.ralsavex.module.filetransfer.upload.db.ChunkUploadModel;
import com.ralsavex.module.filetransfer.upload.db.LaunchUploadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfer database: one table per model (launchDownload, chunkDownload, launchUpload,
 * chunkUpload), each keyed by the task id. Writes come through DataBaseService.
 */
public class ConnectivityHelper extends SQLiteOpenHelper {

    /**
     * The SQLiteOpenHelper base creates the file on first open and calls onCreate only then;
     * raising the version number makes it call onUpgrade instead.
     */
    public ConnectivityHelper(Context context) {
        super(context, "filetransfer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Booleans such as rangeSupportedKey are stored as INTEGER, and queryDownloads reads any
        // nonzero value as true.
        db.execSQL("CREATE TABLE launchDownload (" + LaunchDownloadModel.ID + " TEXT PRIMARY KEY, "
                + LaunchDownloadModel.URL + " TEXT, " + LaunchDownloadModel.localPathKey + " TEXT, "
                + LaunchDownloadModel.etagKey + " TEXT, " + LaunchDownloadModel.lastModifiedKey + " TEXT, "
                + LaunchDownloadModel.connectionCountKey + " INTEGER, " + LaunchDownloadModel.downloadedLengthKey + " INTEGER, "
                + LaunchDownloadModel.totalLengthKey + " INTEGER, " + LaunchDownloadModel.rangeSupportedKey + " INTEGER, "
                + LaunchDownloadModel.STATE + " INTEGER, " + LaunchDownloadModel.md5Key + " TEXT)");
        db.execSQL("CREATE TABLE chunkDownload (" + ChunkDownloadModel.ID + " TEXT PRIMARY KEY, "
                + ChunkDownloadModel.URL + " TEXT, " + ChunkDownloadModel.chunkIndexKey + " INTEGER, "
                + ChunkDownloadModel.startOffsetKey + " INTEGER, " + ChunkDownloadModel.endOffsetKey + " INTEGER, "
                + ChunkDownloadModel.downloadedLengthKey + " INTEGER, " + ChunkDownloadModel.totalLengthKey + " INTEGER, "
                + ChunkDownloadModel.STATE + " INTEGER)");
        db.execSQL("CREATE TABLE launchUpload (" + LaunchUploadModel.ID + " TEXT PRIMARY KEY, "
                + LaunchUploadModel.HOST + " TEXT, " + LaunchUploadModel.localPathKey + " TEXT, "
                + LaunchUploadModel.sofarKey + " INTEGER, " + LaunchUploadModel.totalKey + " INTEGER, "
                + LaunchUploadModel.completeTimeKey + " INTEGER, " + LaunchUploadModel.connectionCountKey + " INTEGER, "
                + LaunchUploadModel.supportBreakPointKey + " INTEGER, " + LaunchUploadModel.STATE + " INTEGER, "
                + LaunchUploadModel.md5Key + " TEXT, " + LaunchUploadModel.URL + " TEXT)");
        // chunkUpload has its own reader, queryChunksById; launchUpload is written through save,
        // and no reader for it is defined here.
        db.execSQL("CREATE TABLE chunkUpload (" + ChunkUploadModel.ID + " TEXT PRIMARY KEY, "
                + ChunkUploadModel.HOST + " TEXT, " + ChunkUploadModel.chunkIndexKey + " INTEGER, "
                + ChunkUploadModel.startOffsetKey + " INTEGER, " + ChunkUploadModel.endOffsetKey + " INTEGER, "
                + ChunkUploadModel.currentOffsetKey + " INTEGER, " + ChunkUploadModel.STATE + " INTEGER, "
                + ChunkUploadModel.totalLengthKey + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts the row or replaces the one with the same id.
     */
    public synchronized void save(String table, ContentValues values) {
        // REPLACE deletes the existing row with the same ID and inserts a new one, so columns
        // absent from values become NULL rather than keeping their old data. For example, saving
        // only ID and STATE over a full launchDownload row leaves its URL NULL, which a reader
        // would then return as a null url.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void delete(String table, String whereClause, String[] whereArgs) {
        // Android treats a null whereClause as deleting every row in the table.
        getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public synchronized List<LaunchDownloadModel> queryDownloads(String id) {
        List<LaunchDownloadModel> list = new ArrayList<>();
        // A null projection selects all columns, and the ID is passed as a bound argument rather
        // than concatenated into the SQL.
        Cursor c = getReadableDatabase().query("launchDownload", null, LaunchDownloadModel.ID + " = ?",
                new String[]{id}, null, null, null);
        try {
            // Because ID is the primary key, the list holds zero or one model.
            while (c.moveToNext()) {
                LaunchDownloadModel m = new LaunchDownloadModel();
                m.setId(c.getString(c.getColumnIndex(LaunchDownloadModel.ID)));
                m.setUrl(c.getString(c.getColumnIndex(LaunchDownloadModel.URL)));
                m.setLocalPath(c.getString(c.getColumnIndex(LaunchDownloadModel.localPathKey)));
                m.setEtag(c.getString(c.getColumnIndex(LaunchDownloadModel.etagKey)));
                m.setLastModified(c.getString(c.getColumnIndex(LaunchDownloadModel.lastModifiedKey)));
                // Android's SQLite cursor returns 0 from getInt or getLong for a NULL column, so
                // missing numbers read as 0, while a NULL TEXT column reads as null.
                m.setConnectionCount(c.getInt(c.getColumnIndex(LaunchDownloadModel.connectionCountKey)));
                m.setDownloadedLength(c.getLong(c.getColumnIndex(LaunchDownloadModel.downloadedLengthKey)));
                m.setTotalLength(c.getLong(c.getColumnIndex(LaunchDownloadModel.totalLengthKey)));
                m.setRangeSupported(c.getInt(c.getColumnIndex(LaunchDownloadModel.rangeSupportedKey)) != 0);
                m.setState(c.getInt(c.getColumnIndex(LaunchDownloadModel.STATE)));
                m.setMd5(c.getString(c.getColumnIndex(LaunchDownloadModel.md5Key)));
                list.add(m);
            }
        } finally {
            // Closed in finally so that an exception while mapping a row does not leak the cursor.
            c.close();
        }
        return list;
    }

    public synchronized List<ChunkDownloadModel> queryChunkDownloads(String id) {
        List<ChunkDownloadModel> list = new ArrayList<>();
        // Same mapping as queryDownloads for the chunkDownload columns; an unknown id yields an
        // empty list rather than null.
        Cursor c = getReadableDatabase().query("chunkDownload", null, ChunkDownloadModel.ID + " = ?",
                new String[]{id}, null, null, null);
        try {
            while (c.moveToNext()) {
                ChunkDownloadModel m = new ChunkDownloadModel();
                m.setId(c.getString(c.getColumnIndex(ChunkDownloadModel.ID)));
                m.setUrl(c.getString(c.getColumnIndex(ChunkDownloadModel.URL)));
                m.setIndex(c.getInt(c.getColumnIndex(ChunkDownloadModel.chunkIndexKey)));
                m.setStartOffset(c.getLong(c.getColumnIndex(ChunkDownloadModel.startOffsetKey)));
                m.setEndOffset(c.getLong(c.getColumnIndex(ChunkDownloadModel.endOffsetKey)));
                m.setDownloadedLength(c.getLong(c.getColumnIndex(ChunkDownloadModel.downloadedLengthKey)));
                m.setTotalLength(c.getLong(c.getColumnIndex(ChunkDownloadModel.totalLengthKey)));
                m.setState(c.getInt(c.getColumnIndex(ChunkDownloadModel.STATE)));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized List<ChunkUploadModel> queryChunksById(String id) {
        List<ChunkUploadModel> list = new ArrayList<>();
        // Reads the chunkUpload rows for one ID; currentOffsetKey carries the saved offset, which
        // comes back as 0 if it was never stored.
        Cursor c = getReadableDatabase().query("chunkUpload", null, ChunkUploadModel.ID + " = ?",
                new String[]{id}, null, null, null);
        try {
            while (c.moveToNext()) {
                ChunkUploadModel m = new ChunkUploadModel();
                m.setId(c.getString(c.getColumnIndex(ChunkUploadModel.ID)));
                m.setHost(c.getString(c.getColumnIndex(ChunkUploadModel.HOST)));
                m.setIndex(c.getInt(c.getColumnIndex(ChunkUploadModel.chunkIndexKey)));
                m.setStartOffset(c.getLong(c.getColumnIndex(ChunkUploadModel.startOffsetKey)));
                m.setEndOffset(c.getLong(c.getColumnIndex(ChunkUploadModel.endOffsetKey)));
                m.setCurrentOffset(c.getLong(c.getColumnIndex(ChunkUploadModel.currentOffsetKey)));
                m.setState(c.getInt(c.getColumnIndex(ChunkUploadModel.STATE)));
                m.setTotalLength(c.getLong(c.getColumnIndex(ChunkUploadModel.totalLengthKey)));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
