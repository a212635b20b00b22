/*
 * Provider used only to hand out a binder: call returns RemoteCallerHub's binder whatever method,
 * arg or extras are given, and the data methods return null or 0 without doing anything.
 */
package com.ralsavex.remotecaller;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * content://&lt;package&gt;.RemoteContentProvider: hands out RemoteCallerHub's binder under
 * "ICallerService" from call(); it serves no data.
 */
public class RemoteContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to set up; returning true reports a successful load.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A new Bundle for each call, but the binder inside is always the hub's single instance.
        Bundle bundle = new Bundle();
        bundle.putBinder("ICallerService", RemoteCallerHub.getInstance().getBinder());
        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
